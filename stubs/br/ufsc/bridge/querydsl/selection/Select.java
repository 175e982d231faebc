// Stand-in for an outside library's selection that no registry serves: the whole entity of a
// class under the alias that QueryDSL's generated Q-types use, the uncapitalized simple name.
package br.ufsc.bridge.querydsl.selection;

import com.querydsl.core.types.dsl.PathBuilder;
import com.querydsl.core.util.StringUtils;

public class Select<T> extends PathBuilder<T> {

    public Select(Class<T> type) {
        super(type, StringUtils.uncapitalize(type.getSimpleName()));
    }
}
