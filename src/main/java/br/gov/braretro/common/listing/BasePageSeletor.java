package br.gov.braretro.common.listing;

/**
 * Base of every paged filter: pageIndex is 0-based, as Spring's page number.
 */
public class BasePageSeletor {

    private int pageIndex;
    private int pageLength;

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(final int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageLength() {
        return pageLength;
    }

    public void setPageLength(final int pageLength) {
        this.pageLength = pageLength;
    }
}
