/*
 * Caches the avatar, nickname and current-label views of one contractor row for reuse by
 * ContractorAdapter.
 */
package com.galvilin.activity.home;

import android.widget.TextView;

import com.galvilin.view.ImageLoaderView;

final class ContractorViewHolder {
	public ImageLoaderView avatarView;
	public TextView nicknameView;
	public TextView currentLabel;

	final ContractorAdapter adapter;

	ContractorViewHolder(ContractorAdapter adapter){
		this.adapter = adapter;
	}
}
