/*
 * Converts between paging types: a selector's index and length become a PageSpec, and a PageResult
 * becomes a PageDTO.
 */
package br.gov.braretro.query;

import br.gov.braretro.common.listing.BasePageSeletor;
import br.ufsc.bridge.data.domain.PageResult;
import br.ufsc.bridge.data.domain.PageSpec;

import com.obdelix.seriet10.common.types.PageDTO;

public class QueryDomainConverter {

    public static PageSpec toPageSpec(BasePageSeletor seletor) {
        // A null selector yields null, not a default PageSpec.
        if (seletor != null) {
            return new PageSpec(seletor.getPageIndex(), seletor.getPageLength(), null);
        }
        return null;
    }

    public static <T> PageDTO<T> toPageDTO(PageResult<T> pageResult) {
        final PageSpec pageSpec = pageResult.getPaginator();
        return new PageDTO<>(pageResult.getContent(), pageSpec.getPageNumber(), pageSpec.getPageSize(), pageResult.getTotal());
    }
}
