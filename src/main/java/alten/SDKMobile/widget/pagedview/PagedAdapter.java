package alten.SDKMobile.widget.pagedview;

import android.widget.BaseAdapter;

/**
 * Adapter of a PagedView: one view per page, position being the page index. Calling
 * notifyDataSetChanged makes the PagedView ask again for every page.
 */
public abstract class PagedAdapter extends BaseAdapter
{
}
