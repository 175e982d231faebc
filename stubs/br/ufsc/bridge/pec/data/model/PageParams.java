// Stand-in for an outside library's Spring page request that no registry serves.
package br.ufsc.bridge.pec.data.model;

import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;

public class PageParams extends PageRequest {

    public PageParams(int page, int size, Sort sort) {
        super(page, size, sort);
    }
}
