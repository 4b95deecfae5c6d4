package cn.callerio.news.net;

/**
 * The envelope of a paged list answer: one page under "items", and "next" when more pages follow.
 */
public class ListResponseModel<T> {
    private T items;
    private boolean next;

    public T getItems() {
        return items;
    }

    public boolean hasNext() {
        return next;
    }
}
