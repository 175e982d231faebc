/*
 * Turns a QueryDSL query into a PageDTO page. Each fetchPageDTO builds PageParams from a page
 * index and length, always unsorted. It calls the inherited fetchPage, passing a separate count
 * query when one is given. It then copies the resulting Spring Page's content, number, size and
 * total element count into the PageDTO. Instances come from the static wrap, because the
 * constructor is protected.
 */
package br.gov.braretro.query;

import br.gov.braretro.common.listing.BasePageSeletor;
import br.ufsc.bridge.data.domain.PageSpec;
import br.ufsc.bridge.pec.data.model.PageParams;
import br.ufsc.bridge.pec.data.wrapper.SpringQueryWrapper;

import com.querydsl.core.Fetchable;
import com.querydsl.core.Query;
import com.obdelix.seriet10.common.types.PageDTO;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Sort;

public class EsusQueryWrapper<R, Q extends Query<?> & Fetchable<R>>  extends SpringQueryWrapper<R, Q> {

    protected EsusQueryWrapper(Q query) {
        super(query);
    }

    public <SELETOR extends BasePageSeletor> PageDTO<R> fetchPageDTO(SELETOR seletor) {
        // Because the sort is always unsorted, any row order must be set on the query itself.
        final var pagePar = new PageParams(seletor.getPageIndex(), seletor.getPageLength(), Sort.unsorted());     
        final Page<R> page = this.fetchPage(pagePar);
        return new PageDTO<R>(page.getContent(), page.getNumber(), page.getSize(), page.getTotalElements());
    }

    public <SELETOR extends BasePageSeletor> PageDTO<R> fetchPageDTO(Q countQuery, SELETOR seletor) {
        final var pagePar = new PageParams(seletor.getPageIndex(), seletor.getPageLength(), Sort.unsorted());
        final Page<R> page = this.fetchPage(countQuery, pagePar);
        return new PageDTO<R>(page.getContent(), page.getNumber(), page.getSize(), page.getTotalElements());
    }

    /**
     * Only the number and size are read from the PageSpec, so any ordering it carries is not
     * applied.
     */
    public PageDTO<R> fetchPageDTO(Q countQuery, PageSpec pageSpec) {
        final var pagePar = new PageParams(pageSpec.getPageNumber(), pageSpec.getPageSize(), Sort.unsorted());
        final Page<R> page = this.fetchPage(countQuery, pagePar);
        return new PageDTO<R>(page.getContent(), page.getNumber(), page.getSize(), page.getTotalElements());
    }

    /**
     * The type arguments are inferred from the argument, so wrapping a JPAQuery<X> yields R = X.
     */
    public static <R, Q extends Query<?> & Fetchable<R>> EsusQueryWrapper<R, Q> wrap(Q query) {
        return new EsusQueryWrapper<R, Q>(query);
    }
}
