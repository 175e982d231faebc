// Stand-in for an outside library's page type that no registry serves.
package com.obdelix.seriet10.common.types;

import java.util.List;

public class PageDTO<T> {

    public final List<T> items;
    public final int pageIndex;
    public final int pageLength;
    public final long totalCount;

    public PageDTO(List<T> items, int pageIndex, int pageLength, long totalCount) {
        this.items = items;
        this.pageIndex = pageIndex;
        this.pageLength = pageLength;
        this.totalCount = totalCount;
    }
}
