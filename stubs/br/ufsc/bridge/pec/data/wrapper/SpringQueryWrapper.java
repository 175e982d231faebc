// Stand-in for an outside library's QueryDSL pager that no registry serves: no sorting, every
// caller passes Sort.unsorted().
package br.ufsc.bridge.pec.data.wrapper;

import br.ufsc.bridge.pec.data.model.PageParams;

import com.querydsl.core.Fetchable;
import com.querydsl.core.Query;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;

public class SpringQueryWrapper<R, Q extends Query<?> & Fetchable<R>> {

    protected final Q query;

    protected SpringQueryWrapper(Q query) {
        this.query = query;
    }

    public Page<R> fetchPage(PageParams pageParams) {
        return fetchPage(query, pageParams);
    }

    public Page<R> fetchPage(Q countQuery, PageParams pageParams) {
        final long total = countQuery.fetchCount();
        query.offset(pageParams.getOffset()).limit(pageParams.getPageSize());
        return new PageImpl<>(query.fetch(), pageParams, total);
    }
}
