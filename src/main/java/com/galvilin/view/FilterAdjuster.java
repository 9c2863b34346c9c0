package com.galvilin.view;

/**
 * Would move a filter's setting with a slider; ImageFilterView declares one but sets none up, since
 * its filters keep fixed settings.
 */
final class FilterAdjuster {
}
