/*
 * Pairs each int[] of attribute ids with a group of int constants that give positions in that
 * array, one group per view kind. A constant named Array_attr is an index, not an id:
 * PullToRefreshView_ptrHeight is 0, so it selects PullToRefreshView[0], which is 0x7f010006.
 * Arrays and indexes must stay in step, because reordering or inserting an array entry shifts
 * every later position and each index constant would then select a different id. There are no
 * methods; code reads these fields directly.
 */
package com.android.resources;

/**
 * 资源文件 id 定义变量类</br>
 */

/**
 * 样式类Ids</br>
 */
public final class StyleableIds {
	
	/**
	 * Five attribute ids in order; the five index constants below cover positions 0 through 4, so
	 * each entry has exactly one name.
	 */
	public static final int[] PullToRefreshView = {
		0x7f010006,
		0x7f010007,
		0x7f010008,
		0x7f010009,
		0x7f01000a
	};
	public static final int PullToRefreshView_ptrHeight =  0;
	/**
	 * ptrSpinnerMarginRight at 1 selects 0x7f010007; each later index adds one to both the
	 * position and the id.
	 */
	public static final int PullToRefreshView_ptrSpinnerMarginRight =  1;
	public static final int PullToRefreshView_ptrArrowMarginRight =  2;
	public static final int PullToRefreshView_ptrTextSize =  3;
	/**
	 * This is the highest index of the group: 4 selects 0x7f01000a, the array's last entry.
	 */
	public static final int PullToRefreshView_ptrLastUpdateTextSize =  4;

	/**
	 * Four ids whose positions 0 to 3 are named by the MultiColumnListView_ constants below.
	 */
	public static final int[] MultiColumnListView = {
		0x7f010002,
		0x7f010003,
		0x7f010004,
		0x7f010005
	};
	/**
	 * plaColumnNumber at 0 selects 0x7f010002, and the landscape variant at 1 selects 0x7f010003.
	 */
	public static final int MultiColumnListView_plaColumnNumber = 0;
	public static final int MultiColumnListView_plaLandscapeColumnNumber = 1;
	public static final int MultiColumnListView_plaColumnPaddingLeft = 2;
	/**
	 * Index 3 selects 0x7f010005, the last entry; a value of 4 or more used on this array would
	 * throw ArrayIndexOutOfBoundsException.
	 */
	public static final int MultiColumnListView_plaColumnPaddingRight = 3;
	
	
	/**
	 * Eleven ids at positions 0 through 10, each named once by the AbsListView_ constants that
	 * follow.
	 */
	public static final int[] AbsListView = {
		0x7f010056,
		0x7f010057,
		0x7f010058,
		0x7f010059,
		0x7f01005a,
		0x7f01005b,
		0x7f01005c,
		0x7f01005d,
		0x7f01005e,
		0x7f01005f,
		0x7f010060
	};
	public static final int AbsListView_listSelector = 0;
	/**
	 * Declaration order differs from numeric order here, with stackFromBottom at 1 declared after
	 * drawSelectorTop at 2. Only the value counts, so drawSelectorTop selects 0x7f010058 and
	 * stackFromBottom selects 0x7f010057.
	 */
	public static final int AbsListView_drawSelectorTop = 2;
	public static final int AbsListView_stackFromBottom = 1;
	public static final int AbsListView_scrollingCache = 3;
	public static final int AbsListView_textFilterEnabled = 4;
	public static final int AbsListView_transcriptMode = 5;
	public static final int AbsListView_cacheColorHint = 6;
	public static final int AbsListView_fastScrollEnabled = 7;
	public static final int AbsListView_smoothScrollbar = 8;
	public static final int AbsListView_choiceMode = 9;
	/**
	 * Index 10 selects the last entry, 0x7f010060.
	 */
	public static final int AbsListView_fastScrollAlwaysVisible = 10;
	
	
	public static final int[] ListView = {
		0x7f010061,
		0x7f010062,
		0x7f010063,
		0x7f010064,
		0x7f010065
	};
	/**
	 * Index k selects 0x7f010061 + k, so headerDividersEnabled at 1 gives 0x7f010062.
	 */
	public static final int ListView_dividerHeight = 0;
	public static final int ListView_headerDividersEnabled = 1;
	public static final int ListView_footerDividersEnabled = 2;
	public static final int ListView_overScrollHeader = 3;
	/**
	 * Index 4 selects 0x7f010065, the last entry.
	 */
	public static final int ListView_overScrollFooter = 4;
	
	/**
	 * Sixty-eight ids: one at index 0, then 0x7f01000b through 0x7f01004b at indexes 1 to 65, then
	 * 0x7f01009e and 0x7f01009f at indexes 66 and 67.
	 */
	public static final int[] View = {
		0x010100da,
		0x7f01000b,
		0x7f01000c,
		0x7f01000d,
		0x7f01000e,
		0x7f01000f,
		0x7f010010,
		0x7f010011,
		0x7f010012,
		0x7f010013,
		0x7f010014,
		0x7f010015,
		0x7f010016,
		0x7f010017,
		0x7f010018,
		0x7f010019,
		0x7f01001a,
		0x7f01001b,
		0x7f01001c,
		0x7f01001d,
		0x7f01001e,
		0x7f01001f,
		0x7f010020,
		0x7f010021,
		0x7f010022,
		0x7f010023,
		0x7f010024,
		0x7f010025,
		0x7f010026,
		0x7f010027,
		0x7f010028,
		0x7f010029,
		0x7f01002a,
		0x7f01002b,
		0x7f01002c,
		0x7f01002d,
		0x7f01002e,
		0x7f01002f,
		0x7f010030,
		0x7f010031,
		0x7f010032,
		0x7f010033,
		0x7f010034,
		0x7f010035,
		0x7f010036,
		0x7f010037,
		0x7f010038,
		0x7f010039,
		0x7f01003a,
		0x7f01003b,
		0x7f01003c,
		0x7f01003d,
		0x7f01003e,
		0x7f01003f,
		0x7f010040,
		0x7f010041,
		0x7f010042,
		0x7f010043,
		0x7f010044,
		0x7f010045,
		0x7f010046,
		0x7f010047,
		0x7f010048,
		0x7f010049,
		0x7f01004a,
		0x7f01004b,
		0x7f01009e,
		0x7f01009f
	};
	/**
	 * Named indexes start at 1, so positions 0, 66 and 67 have no constant here. An index k from 1
	 * to 65 selects 0x7f01000a + k; for example, View_id = 1 gives 0x7f01000b.
	 */
	public static final int View_id =  1;
	public static final int View_tag =  2;
	public static final int View_scrollX =  3;
	public static final int View_scrollY =  4;
	public static final int View_padding =  5;
	public static final int View_paddingLeft =  6;
	public static final int View_paddingTop =  7;
	public static final int View_paddingRight =  8;
	public static final int View_paddingBottom =  9;
	public static final int View_focusable =  10;
	public static final int View_focusableInTouchMode =  11;
	public static final int View_visibility =  12;
	public static final int View_fitsSystemWindows =  13;
	public static final int View_scrollbars =  14;
	public static final int View_scrollbarStyle =  15;
	public static final int View_isScrollContainer =  16;
	public static final int View_fadeScrollbars =  17;
	public static final int View_scrollbarFadeDuration =  18;
	public static final int View_scrollbarDefaultDelayBeforeFade =  19;
	public static final int View_scrollbarSize =  20;
	public static final int View_scrollbarThumbHorizontal =  21;
	public static final int View_scrollbarThumbVertical =  22;
	public static final int View_scrollbarTrackHorizontal =  23;
	public static final int View_scrollbarTrackVertical =  24;
	public static final int View_scrollbarAlwaysDrawHorizontalTrack =  25;
	public static final int View_scrollbarAlwaysDrawVerticalTrack =  26;
	public static final int View_fadingEdge =  27;
	public static final int View_requiresFadingEdge =  28;
	public static final int View_fadingEdgeLength =  29;
	public static final int View_nextFocusLeft =  30;
	public static final int View_nextFocusRight =  31;
	public static final int View_nextFocusUp =  32;
	public static final int View_nextFocusDown =  33;
	public static final int View_nextFocusForward =  34;
	public static final int View_clickable =  35;
	public static final int View_longClickable =  36;
	public static final int View_saveEnabled =  37;
	public static final int View_filterTouchesWhenObscured =  38;
	public static final int View_drawingCacheQuality =  39;
	public static final int View_keepScreenOn =  40;
	public static final int View_duplicateParentState =  41;
	public static final int View_minHeight =  42;
	public static final int View_minWidth =  43;
	public static final int View_soundEffectsEnabled =  44;
	public static final int View_hapticFeedbackEnabled =  45;
	public static final int View_contentDescription =  46;
	public static final int View_onClick =  47;
	public static final int View_overScrollMode =  48;
	public static final int View_alpha =  49;
	public static final int View_translationX =  50;
	public static final int View_translationY =  51;
	public static final int View_transformPivotX =  52;
	public static final int View_transformPivotY =  53;
	public static final int View_rotation =  54;
	public static final int View_rotationX =  55;
	public static final int View_rotationY =  56;
	public static final int View_scaleX =  57;
	public static final int View_scaleY =  58;
	public static final int View_verticalScrollbarPosition =  59;
	public static final int View_layerType =  60;
	public static final int View_layoutDirection =  61;
	public static final int View_textDirection =  62;
	public static final int View_textAlignment =  63;
	public static final int View_importantForAccessibility =  64;
	/**
	 * Checking the rule above: 0x7f01000a + 65 = 0x7f01004b, the last id of the consecutive run.
	 */
	public static final int View_accessibilityFocusable =  65;
	
	
	
	
	/**
	 * Ten ids at positions 0 through 9, starting right after 0x7f01004b, the last consecutive id
	 * in View.
	 */
	public static final int[] ViewGroup = {
		0x7f01004c,
		0x7f01004d,
		0x7f01004e,
		0x7f01004f,
		0x7f010050,
		0x7f010051,
		0x7f010052,
		0x7f010053,
		0x7f010054,
		0x7f010055
	};
	/**
	 * Each index k here selects 0x7f01004c + k, so animateLayoutChanges at 0 gives 0x7f01004c.
	 */
	public static final int ViewGroup_animateLayoutChanges = 0;
	public static final int ViewGroup_clipChildren = 1;
	public static final int ViewGroup_clipToPadding = 2;
	public static final int ViewGroup_layoutAnimation = 3;
	public static final int ViewGroup_animationCache = 4;
	public static final int ViewGroup_persistentDrawingCache = 5;
	public static final int ViewGroup_alwaysDrawnWithCache = 6;
	public static final int ViewGroup_addStatesFromChildren = 7;
	public static final int ViewGroup_descendantFocusability = 8;
	/**
	 * Index 9 gives 0x7f010055, the last entry, just below AbsListView's first id, 0x7f010056.
	 */
	public static final int ViewGroup_splitMotionEvents = 9;
	
}
