// Stand-in for an outside library's page request that no registry serves.
package br.ufsc.bridge.data.domain;

public class PageSpec {

    private final int pageNumber;
    private final int pageSize;

    /** The sort is not read anywhere in this project; callers pass null. */
    public PageSpec(int pageNumber, int pageSize, Object sort) {
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public int getPageSize() {
        return pageSize;
    }
}
