// Stand-in for an outside library's page of results that no registry serves.
package br.ufsc.bridge.data.domain;

import java.util.List;

public class PageResult<T> {

    private final List<T> content;
    private final PageSpec paginator;
    private final long total;

    public PageResult(List<T> content, PageSpec paginator, long total) {
        this.content = content;
        this.paginator = paginator;
        this.total = total;
    }

    public List<T> getContent() {
        return content;
    }

    public PageSpec getPaginator() {
        return paginator;
    }

    public long getTotal() {
        return total;
    }
}
