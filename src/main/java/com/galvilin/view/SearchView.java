/*
 * Search bar with an input, a clear icon, one button and a result list filled by an adapter from
 * the host. Every text change switches the button label and clear icon by whether the input is
 * empty, and forwards the text. The button reports the current text to the TextSelectListener, the
 * clear icon empties the input, and list taps report the row position. Making the view visible
 * focuses the input and raises the keyboard.
 */
package com.galvilin.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.util.common.DeviceUtil;
import com.galvilin.R;

/**
 * Simple search view to display results based on typed text.
 */
public class SearchView extends RelativeLayout implements TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener {

    private EditText searchInput;
    private Button searchButton;
    private ImageView clearButton;
    private ListView resultList;
    private TextSelectListener searchListener;
    private IndexCallback itemClickListener;
    private TextAppliedListener textChangeListener;

    public SearchView(Context context) {
        super(context);
        initView(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        View editView = LayoutInflater.from(context).inflate(R.layout.layout_search_view, this, true);

        clearButton = (ImageView) editView.findViewById(R.id.iv_search_view_delete);
        clearButton.setOnClickListener(this);

        searchButton = (Button) editView.findViewById(R.id.btn_search_view_search);
        searchButton.setOnClickListener(this);
        // Starts with the label used for empty input, matching afterTextChanged.
        searchButton.setText("取消");

        searchInput = (EditText) editView.findViewById(R.id.et_search_view_edittext);
        searchInput.addTextChangedListener(this);

        resultList = (ListView) editView.findViewById(R.id.lv_search_view_listview);
        resultList.setOnItemClickListener(this);
    }

    public final void setAdapter(BaseAdapter updateList) {
        resultList.setAdapter(updateList);
    }

    public final void setSearchListener(TextSelectListener selectListener) {
        this.searchListener = selectListener;
    }

    public final void setItemClickListener(IndexCallback listener) {
        this.itemClickListener = listener;
    }

    public final void setTextChangeListener(TextAppliedListener listener){
        this.textChangeListener = listener;
    };

    /**
     * setText runs afterTextChanged, which updates the button and icon and forwards keyword; the
     * listener is then called again with an empty string, so it sees two calls.
     */
    public final void setKeyword(String keyword) {
        searchInput.setText(keyword);
        if (textChangeListener != null) {
            textChangeListener.onTextApplied("");
        }
    };

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Empty input hides the clear icon and shows one label; any other text shows the icon and
        // the other label.
        if (s.length() == 0) {
            clearButton.setVisibility(GONE);
            searchButton.setText("取消");
        } else {
            clearButton.setVisibility(VISIBLE);
            searchButton.setText("搜索");
        }
        if (textChangeListener != null) {
            textChangeListener.onTextApplied(s.toString());
        }
    }

    /**
     * The button reports the input whatever its label, so an empty string can be reported.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_search_view_search:
                if (searchListener != null) {
                    searchListener.onTextSelected(searchInput.getText().toString());
                }
                break;
            case R.id.iv_search_view_delete:
                setKeyword("");
                break;
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            searchInput.requestFocus();
            DeviceUtil.showKeyboard(getContext(), searchInput);
        }
    }

    /**
     * Only the row position is forwarded; the row id is not used.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        if (itemClickListener != null) {
            itemClickListener.onIndexChanged(position);
        }
    }
}
