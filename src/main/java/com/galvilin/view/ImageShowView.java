/*
 * Lays a square sticker layer over a background sticker view and lets the user place text tags on
 * it by tapping in edit mode. A tap with no tag being edited creates a TagView and a StickerText,
 * opens the message editor, and makes this view its submit listener. onMessageSubmit then ends
 * that edit and drops the tag if its text is blank. Tag views and their StickerText records sit in
 * two parallel lists whose indices must stay aligned, because updateStickerText and removeTag
 * match a tag by position. initViews must run before touches or background calls, since it
 * attaches the touch listener and finds the sticker view.
 */
package com.galvilin.view;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.util.common.DeviceUtil;
import com.android.util.emoji.EmojiSpanBuilder;
import com.android.util.emoji.EmojiManager;
import com.galvilin.R;
import com.galvilin.activity.BattleApplication;
import com.galvilin.bean.StickerImage;
import com.galvilin.bean.StickerText;

import java.util.ArrayList;
import java.util.List;

/**
 * Class for displaying images and rendering a layout with tags that
 * can be moved, edited, and clicked on.
 */
public class ImageShowView extends RelativeLayout implements View.OnTouchListener, MessageSubmitListener {

    private ImageStickerView stickerView;
    private OnHideListener stateListener;
    private View rootView;
    private MessageEditView messageEditView;
    /**
     * Receives onDragTouch after a tap creates or moves a tag; may be null.
     */
    OnTagDragListener stickerListener;
    public static int MODE_VIEW = 0;
    public static int MODE_EDIT = 1;
    /**
     * Only MODE_EDIT lets taps create or move tags and makes onTouch consume events; addTextTag
     * also checks it before attaching click listeners.
     */
    int mode = MODE_VIEW;
    /**
     * Tag whose text is being edited; null means the next edit-mode tap creates a new tag instead
     * of moving one.
     */
    TagView currentTag = null;
    /**
     * Parallel to tagViews: entry i holds the saved text and position of tagViews entry i, so both
     * lists are added to and removed from together.
     */
    ArrayList<StickerText> stickerTexts = new ArrayList<>();
    List<TagView> tagViews = new ArrayList<>();
    /**
     * Copied into the sticker view's edit mode by initViews; the sticker view handles touches only
     * when this is not 1, so hideBackground has an effect only if it is called before initViews.
     */
    private int backgroundState = 1;
    /**
     * Side length in pixels of the square layer; the constructor sizes stickerLayout with the
     * value at that time, while setImageSize affects only rootView in a later initViews.
     */
    private int imageSize = DeviceUtil.getScreenWidth();
    RelativeLayout stickerLayout;

    public ImageShowView(Context context) {
        super(context);
    }

    /**
     * Inflates the layout and finds stickerLayout, which every tag method uses; the one-argument
     * constructor does neither.
     */
    public ImageShowView(Context context, AttributeSet attrs) {
        super(context, attrs);

        rootView = LayoutInflater.from(context).inflate(R.layout.layout_image_show_view, this, true);

        stickerLayout = (RelativeLayout) this.findViewById(R.id.sticker_layout);
        // Forces stickerLayout to a square of the screen width, because setImageSize cannot run
        // before the constructor.
        ViewGroup.LayoutParams params = stickerLayout.getLayoutParams();
        params.width = imageSize;
        params.height = imageSize;
        stickerLayout.setLayoutParams(params);
    }

    /**
     * Estimates the drawn width of tag text in which each "[e]...[/e]" block counts as one emoji:
     * the blocks are cut out, the rest is measured with the view's paint, and each block adds the
     * text size times the emoji scale. For example, with text size 40, an emoji scale of 1.2, 100
     * px of plain text and two blocks, the result is 100 + 2 × 48 = 196.
     */
    public static float measureStickerText(TextView view, String text) {
        int emojiCount = 0;
        // Only the first "[e]" and the first "[/e]" after it are used on each pass; the loop ends
        // once no "[/e]" follows the first "[e]".
        while (text.contains("[e]") && text.indexOf("[/e]", text.indexOf("[e]")) != -1) {
            // Adding 4 keeps the four characters of "[/e]" inside the cut block.
            String tag = text.substring(text.indexOf("[e]"), text.indexOf("[/e]", text.indexOf("[e]")) + 4);
            // The first occurrence of tag is the block just found, since tag begins with the first
            // "[e]" in the text.
            String start = text.substring(0, text.indexOf(tag));
            String end = text.substring(text.indexOf(tag) + tag.length(), text.length());
            text = start + end;
            emojiCount++;
        }
        Paint paint = view.getPaint();
        float width = paint.measureText(text);
        float size = view.getTextSize(); // assuming emojis are scaled to text size
        // Truncated to whole pixels per emoji before it is multiplied by the count.
        int emojiWidth = (int) (size * EmojiSpanBuilder.emojiScale);
        return width + (emojiCount * emojiWidth);
    }

    /**
     * Picks a tag's left margin from a touch x, the measured text width and the tag's state; it
     * may call showLeftImage or showRightImage, which positionTag and layoutTagWithText detect by
     * comparing getState before and after. Example, if dpToPx(5), dpToPx(10) and dpToPx(15) return
     * 10, 20 and 30, with container 1000, state 0 and text 100: width is 120, and 1000 − (200 +
     * 120 + 10) = 670 exceeds 120, so x2 = 200 gives left 320.
     */
    final int computeTagLeft(TagView view, int containerWidth, int x2) {
        int left = x2;
        int cWidth = (int) measureStickerText(view.getTextView(), view.getText().toString());
        // width pads the text by 10 dp; cWidth stays the bare text width.
        int width = cWidth + DeviceUtil.dpToPx(10);
        // In state 0, with room for another full tag width to the right, the tag is shifted one
        // padded width right of the touch point.
        if (cWidth < TagView.maxWidth && view.getState() == 0 && (containerWidth - (x2 + width + DeviceUtil.dpToPx(5))) > width) {
            left = x2 + width;
            view.showLeftImage();
        }
        if (left <= 0) {
            // View is touching the left side of the screen
            left = 1;
            if (view.getState() == 0) {
                view.showLeftImage();
                // In state 0, a short tag at the left edge is placed one padded width plus a pixel
                // in, instead of at 1.
                if (view.getWidth() < TagView.maxWidth && cWidth < (stickerLayout.getWidth() / 2)) {
                    left = width + 1;
                }
            }
        } else if ((left + cWidth + DeviceUtil.dpToPx(15)) >= containerWidth) {
            // View is touching the right side of the screen
            left = containerWidth - width - DeviceUtil.dpToPx(5);
            if (view.getState() == 1) {
                view.showRightImage();
                // Example for state 1 with the same dp values: container 1000, x2 = 950, text 100
                // gives left 1000 − 120 − 10 = 870; CHANGE_POINT 120 is below 950, so left becomes
                // 830.
                int CHANGE_POINT = DeviceUtil.dpToPx(10) + cWidth;
                if (CHANGE_POINT < x2) {
                    // When tag flips to the right side, the left
                    // position is now the right position minus the tag width
                    left = x2 - width;
                }
            }
        }
        return left;
    }

    /**
     * Places a tag from a touch point by giving it fresh wrap-content layout params; with a null
     * event, as for a newly created tag, only computeTagLeft and the clamps apply.
     */
    private void positionTag(MotionEvent event, TagView view, int x, int y) {
        int containerWidth = stickerLayout.getWidth();
        int containerHeight = stickerLayout.getHeight();
        if (containerWidth == 0 || containerHeight == 0) return;

        // Saved so that a state change made inside computeTagLeft can be detected below.
        int oldState = view.getState();
        int nLeft = computeTagLeft(view, containerWidth, x);
        // Padded width, matching width in computeTagLeft.
        int cWidth = (int) measureStickerText(view.getTextView(), view.getText().toString()) + DeviceUtil.dpToPx(10);

        if (event != null) {
            if (oldState != view.getState()) {
                //Tag has flipped. Indicate this by adjusting position of tag.
                if (view.getState() == 1)
                    nLeft = nLeft - cWidth;
                else
                    nLeft = nLeft + (int) (event.getX() - (nLeft + cWidth));
            } else if (view.getState() == 0) {
                //If the touch point is just outside the layout, just move the tag to the edge instead of flipping it
                if (event.getX() > (containerHeight - (cWidth + DeviceUtil.dpToPx(5)))) {
                    // Net effect: nLeft becomes the touch x minus the padded width, so the tag
                    // ends at the finger.
                    int offset = (int) (event.getX() - nLeft);
                    nLeft = nLeft - cWidth;
                    nLeft = nLeft + offset;
                } else if (cWidth < (containerWidth / 2)) {
                    view.showLeftImage();
                }
            }
        }

        // The left margin is never below 1.
        if (nLeft <= 0) nLeft = 1;
        // Vertical clamp keeps the tag inside the layer, e.g. y 950 with tag height 80 in a
        // 1000-high layer becomes 920.
        if (y < 0) y = 0;
        else if ((y + view.getHeight()) >= containerHeight) y = containerHeight - view.getHeight();
        RelativeLayout.LayoutParams nLay = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nLay.leftMargin = nLeft;
        nLay.topMargin = y;
        view.setLayoutParams(nLay);
    }

    /**
     * Drag variant of positioning: it applies the same left rules as computeTagLeft, but lays the
     * tag out at once and edits its existing params. The tag must already be in stickerLayout so
     * that its params are RelativeLayout.LayoutParams.
     */
    final void moveTag(View view, int left, int topMargin) {
        int containerWidth = stickerLayout.getWidth();
        int containerHeight = stickerLayout.getHeight();
        if (containerWidth == 0 || containerHeight == 0) return;

        TagView tag = (TagView) view;
        int cWidth = (int) measureStickerText(tag.getTextView(), tag.getText().toString());
        int width = cWidth + DeviceUtil.dpToPx(10);
        int nLeft;
        if (cWidth < TagView.maxWidth && tag.getState() == 0 && (containerWidth - (left + width + DeviceUtil.dpToPx(5))) > width) {
            nLeft = left + width;
            tag.showLeftImage();
        } else {
            nLeft = left;
        }
        if (nLeft <= 0) {
            if (tag.getState() == 0) {
                tag.showLeftImage();
                if (tag.getWidth() < TagView.maxWidth && cWidth < (stickerLayout.getWidth() / 2)) {
                    nLeft = width + 1;
                } else {
                    nLeft = 1;
                }
            } else {
                nLeft = 1;
            }
        } else if ((nLeft + cWidth + DeviceUtil.dpToPx(15)) >= containerWidth && tag.getState() == 1
                && DeviceUtil.dpToPx(10) + cWidth < left) {
            // Reached only for state 1 tags whose right end would pass the container edge and
            // whose padded text fits left of left; the tag then starts cWidth to the left of it.
            tag.showRightImage();
            nLeft = left - cWidth;
        }

        if (nLeft <= 0) nLeft = 1;
        if (topMargin < 0) topMargin = 0;
        else if ((topMargin + tag.getHeight()) >= containerHeight) topMargin = containerHeight - tag.getHeight();
        // layout moves the tag in this frame; the params set below keep it there on the next
        // layout pass.
        tag.layout(nLeft, topMargin, tag.getWidth() + nLeft, tag.getHeight() + topMargin - 1);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tag.getLayoutParams();
        layoutParams.leftMargin = nLeft;
        layoutParams.topMargin = topMargin;
        tag.setLayoutParams(layoutParams);
    }

    /**
     * Recreates a saved tag: emoji codes are replaced and rendered as spans for display, while
     * setLabel keeps the raw text that updateStickerText later writes back. Both lists get the
     * entry at the same index, and positioning is left to TagPreDrawListener on stickerLayout's
     * tree observer.
     */
    final void addTextTag(StickerText stickerText) {
        TagView tag = new TagView(BattleApplication.getAppContext());
        // currentTag is set only for the click-listener step and cleared at the end, so an added
        // tag is never left as the one being edited.
        currentTag = tag;
        String text = EmojiManager.getInstance(getContext()).replaceEmojis(stickerText.getText());
        SpannableString spannable = EmojiSpanBuilder.buildSpannable(getContext(), text, tag.getTextView().getTextSize());
        tag.getTextView().setText(spannable);
        tag.setLabel(stickerText.getText());
        tagViews.add(tag);
        stickerTexts.add(stickerText);
        stickerLayout.addView(tag);
        stickerLayout.getViewTreeObserver().addOnPreDrawListener(new TagPreDrawListener(this, stickerText, tag));
        if (mode == MODE_EDIT) {
            currentTag.setOnClickListener(new TagClickListener(this));
        }
        currentTag = null;
    }

    /**
     * Repositions a tag for text that is about to replace its current text. In state 0 the margin
     * shifts by the difference between the new and old text widths, e.g. nLeft 320, old 100, new
     * 130 gives 350; if the state changed, it is rebuilt from x instead.
     */
    protected final void layoutTagWithText(TagView view, int x, int y, String text) {
        int containerWidth = stickerLayout.getWidth();
        int containerHeight = stickerLayout.getHeight();
        if (containerWidth == 0 || containerHeight == 0) return;

        int oldState = view.getState();
        int nLeft = computeTagLeft(view, containerWidth, x);
        TextView textView = view.getTextView();
        int oldWidth = (int) measureStickerText(textView, view.getText().toString());
        int newWidth = (int) measureStickerText(textView, text);

        if (view.getState() == 0) {
            // After a flip, shrinking text subtracts the old width plus 10 dp from x, and growing
            // text subtracts the old width only.
            if (oldState != view.getState()) {
                if (newWidth - oldWidth < 0)
                    nLeft = x - (oldWidth + DeviceUtil.dpToPx(10));
                else
                    nLeft = x - oldWidth;
            } else {
                nLeft = nLeft + (newWidth - oldWidth);
            }
        }

        // Only negative margins are raised to 1 here.
        if (nLeft < 0) nLeft = 1;
        if (y < 0) y = 0;
        else if ((y + view.getHeight()) >= containerHeight) y = containerHeight - view.getHeight();
        RelativeLayout.LayoutParams nLay = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nLay.leftMargin = nLeft;
        nLay.topMargin = y;
        view.setLayoutParams(nLay);
    }

    /**
     * Writes a tag's current position, the view size and the raw label back to its StickerText,
     * found by the tag's index in tagViews; a tag not in the list is ignored. In state 0 the
     * stored x is the left margin plus the bare text width, e.g. margin 320 with text 100 stores
     * 420.
     */
    final void updateStickerText(TagView tag) {
        for (int i = 0; i < tagViews.size(); i++) {
            if (tag.equals(tagViews.get(i))) {
                StickerText stickerText = stickerTexts.get(i);
                LayoutParams layoutParams = (LayoutParams) tag.getLayoutParams();
                int originX = layoutParams.leftMargin;
                int originY = layoutParams.topMargin;
                if (tag.getState() == 0) {
                    originX += (int) measureStickerText(tag.getTextView(), tag.getTextView().getText().toString());
                }
                stickerText.setOriginX(originX);
                stickerText.setOriginY(originY);
                // The size stored is this whole view's, not stickerLayout's.
                stickerText.setImageViewHeight(this.getHeight());
                stickerText.setImageViewWidth(this.getWidth());
                stickerText.setText(tag.getLabel());
                break;
            }
        }
    }

    /**
     * Removes the view, then the entries at the tag's index in both lists; a tag missing from
     * tagViews only loses its view.
     */
    final void removeTag(TagView tag) {
        stickerLayout.removeView(tag);
        for (int i = 0; i < tagViews.size(); i++) {
            if (tag.equals(tagViews.get(i))) {
                tagViews.remove(i);
                stickerTexts.remove(i);
                break;
            }
        }
    }

    /**
     * Attaches the layer touch listener and finds stickerView, which loadBackground,
     * resetBackground, getStickerView and getStickerImages all dereference.
     */
    public final void initViews() {
        stickerLayout.setOnTouchListener(this);
        stickerView = (ImageStickerView) this.findViewById(R.id.sticker_background_view);

        // set rootView height as well
        ViewGroup.LayoutParams params = rootView.getLayoutParams();
        // rootView takes imageSize, so setImageSize must come before this call to change it.
        params.height = imageSize;
        params.width = imageSize;
        rootView.setLayoutParams(params);

        // backgroundState is read only here.
        stickerView.setEditMode(backgroundState);
    }

    public final void setImageSize(int imageSize) {
        this.imageSize = imageSize;
    }

    public final void setMessageEditView(MessageEditView messageEditView) {
        this.messageEditView = messageEditView;
    }

    public final void setStateListener(OnHideListener listener) {
        this.stateListener = listener;
    }

    public final void setStickerListener(OnTagDragListener listener) {
        this.stickerListener = listener;
    }

    /**
     * Needs initViews to have found stickerView.
     */
    public final void loadBackground(String uri) {
        stickerView.displayImage(uri);
    }

    /**
     * Ends the edit of currentTag when its text is submitted; it does nothing if no tag is being
     * edited, and index is ignored. The drag touch listener is swapped for ImageShowTouchListener
     * and the click listener for TagMenuClickListener. Blank or whitespace-only text removes the
     * tag together with its StickerText.
     */
    @Override
    public final void onMessageSubmit(String text, int index) {
        if (currentTag != null) {
            if (stateListener != null) {
                stateListener.onHide();
            }

            currentTag.setOnTouchListener(new ImageShowTouchListener(this));
            currentTag.setOnClickListener(new TagMenuClickListener(this));
            if (text == null || text.trim().length() == 0) {
                removeTag(currentTag);
            }
            messageEditView.setVisibility(GONE);
            // Detached here, before MessageEditView clears its field, so that the clearing does
            // not reach this tag's TagTextFitter.
            messageEditView.setTextChangeListener(null);
            DeviceUtil.hideKeyboard(getContext(), messageEditView);
            // The next edit-mode tap creates a new tag.
            currentTag = null;
        }
    }

    /**
     * new Handler() binds to the calling thread's looper, so this must be called from a thread
     * that has one, normally the UI thread; StickerLayoutTask runs 20 ms later.
     */
    public final void showStickerTexts(List<StickerText> stickerText) {
        final Handler handler = new Handler();
        handler.postDelayed(new StickerLayoutTask(this, stickerText), 20);
    }

    /**
     * Takes effect only through a later initViews, which copies it into the sticker view's edit
     * mode.
     */
    public final void hideBackground() {
        backgroundState = 0;
    }

    /**
     * Acts only on ACTION_UP in edit mode: the first tap creates a tag and later taps move it.
     * Returning true in edit mode consumes the gesture, so the layer keeps receiving events
     * through ACTION_UP; in view mode nothing is consumed.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP: {
                if (mode == MODE_EDIT) {
                    if (currentTag == null) {
                        TagView tag = new TagView(BattleApplication.getAppContext());
                        currentTag = tag;

                        // tagViews and stickerTexts grow together, keeping their indices aligned.
                        tagViews.add(tag);
                        StickerText stickerText = new StickerText();
                        // Holds the raw touch point until updateStickerText rewrites it from the
                        // tag's margins.
                        stickerText.setOriginX((int) event.getX());
                        stickerText.setOriginY((int) event.getY());
                        stickerText.setImageViewWidth(this.getWidth());
                        stickerText.setImageViewHeight(this.getHeight());
                        stickerTexts.add(stickerText);
                        // A null event means placement uses only computeTagLeft and the clamps.
                        positionTag(null, tag, (int) event.getX(), (int) event.getY());
                        tag.setOnTouchListener(new TagDragTouchListener(this));
                        stickerLayout.addView(tag);
                        if (stickerListener != null) {
                            stickerListener.onDragTouch(tag, event);
                        }

                        messageEditView.setVisibility(VISIBLE);
                        messageEditView.showKeyboard();
                        messageEditView.enableEnterSubmit();
                        DeviceUtil.showKeyboard(getContext(), messageEditView);
                        // Text changes go to a TagTextFitter for this tag, and the submit comes
                        // back to onMessageSubmit.
                        messageEditView.setTextChangeListener(new TagTextFitter(this, tag));
                        messageEditView.setupFocusListener();
                        messageEditView.setSubmitListener(this);
                    } else {
                        // With a tag still open, a tap moves it and updates its StickerText to the
                        // new point.
                        positionTag(event, currentTag, (int) event.getX(), (int) event.getY());
                        if (stickerListener != null) {
                            stickerListener.onDragTouch(view, event);
                        }
                        updateStickerText(currentTag);
                    }
                }
                break;
            }
            default: {
            }
        }
        return mode == MODE_EDIT;
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    public final void resetBackground() {
        stickerView.setImageResource(R.drawable.image_bg_default);
    }

    public final ImageStickerView getStickerView() {
        return stickerView;
    }

    /**
     * Needs initViews to have found stickerView.
     */
    public final ArrayList<StickerImage> getStickerImages() {
        return stickerView.getStickerImages();
    }

    /**
     * Returns the live list, so callers must not add or remove entries, which would misalign it
     * with tagViews.
     */
    public final ArrayList<StickerText> getStickerTexts() {
        return stickerTexts;
    }

    public final void clearTags() {
        for (int i = 0; i < tagViews.size(); i++) {
            TagView tagView = tagViews.get(i);
            stickerLayout.removeView(tagView);
        }
        tagViews.clear();
        stickerTexts.clear();
    }
}
