// Stand-in for an outside library's data access object that no registry serves.
package br.ufsc.bridge.pec.data;

import com.querydsl.jpa.impl.JPAQueryFactory;

import jakarta.persistence.EntityManager;

public class DAO {

    private final JPAQueryFactory queryFactory;

    public DAO(EntityManager entityManager) {
        this.queryFactory = new JPAQueryFactory(entityManager);
    }

    public JPAQueryFactory queryFactory() {
        return queryFactory;
    }
}
