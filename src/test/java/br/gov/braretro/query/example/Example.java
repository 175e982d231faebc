/*
 * Holds the fixture and the commands that the tests and main run. openDatabase commits five
 * people; PersonCommand and its two subclasses build queries from the filter's minAge, while
 * everyone and adults build plain QueryDSL queries over the same DAO. show turns a PageDTO into
 * one string for comparison, and main runs the jobs in turn before closing the factory.
 */
package br.gov.braretro.query.example;

import br.gov.braretro.common.listing.BasePageSeletor;
import br.gov.braretro.query.EsusQueryWrapper;
import br.gov.braretro.query.QueryDomainConverter;
import br.gov.braretro.query.jpa.JPAPostProcessQueryCommand;
import br.gov.braretro.query.jpa.JPAQueryCommandExecutor;
import br.ufsc.bridge.data.domain.PageResult;
import br.ufsc.bridge.data.domain.PageSpec;
import br.ufsc.bridge.pec.data.DAO;
import br.ufsc.bridge.querydsl.selection.Select;

import com.querydsl.core.types.dsl.PathBuilder;
import com.querydsl.jpa.impl.JPAQuery;
import com.obdelix.seriet10.common.types.PageDTO;

import jakarta.persistence.EntityManager;
import jakarta.persistence.Persistence;

import java.util.List;

/**
 * Plays the caller: an in-memory H2 database through JPA, a DAO over its EntityManager, and each
 * job of the library run on the rows inserted here.
 */
public class Example {

    /**
     * Adds the age limit to the inherited paging fields, which the setters fill because the base
     * type has only its default constructor.
     */
    public static class PersonFilter extends BasePageSeletor {

        public final int minAge;

        public PersonFilter(int minAge, int pageIndex, int pageLength) {
            this.minAge = minAge;
            setPageIndex(pageIndex);
            setPageLength(pageLength);
        }
    }

    /** People at least filter.minAge years old, by name, each shown as "name (age)". */
    public static class PersonCommand extends JPAPostProcessQueryCommand<PersonFilter, String, Person> {

        @Override
        public Select<Person> select() {
            return select(Person.class);
        }

        @Override
        public void query(JPAQuery<Person> jpaQuery) {
            final Select<Person> person = select();
            // filter.minAge is read when query runs, so the command's filter must already be set
            // by then; goe makes the bound inclusive.
            jpaQuery.from(person).where(person.getNumber("age", Integer.class).goe(filter.minAge))
                    .orderBy(person.getString("name").asc());
        }

        @Override
        protected List<String> process(List<Person> result) {
            return result.stream().map(Person::toString).toList();
        }
    }

    /** Of those, only the ones older than everyone's average age, through a subquery. */
    public static class AboveAverageCommand extends PersonCommand {

        @Override
        public void query(JPAQuery<Person> jpaQuery) {
            // super.query first adds the from, the age filter and the order; this where is ANDed
            // onto them.
            super.query(jpaQuery);
            // A separate alias keeps the subquery's rows apart from the outer person, so the
            // average spans every row, not only those past minAge.
            final var other = new PathBuilder<>(Person.class, "other");
            jpaQuery.where(select().getNumber("age", Integer.class)
                    .gt(newQuery().select(other.getNumber("age", Integer.class).avg()).from(other)));
        }
    }

    /** Filters on a field that Person lacks, so the query fails when it runs. */
    public static class BrokenCommand extends PersonCommand {

        @Override
        public void query(JPAQuery<Person> jpaQuery) {
            super.query(jpaQuery);
            // PathBuilder accepts any property name, so this builds without complaint and fails
            // only when JPA parses the query.
            jpaQuery.where(select().getNumber("salary", Integer.class).goe(filter.minAge));
        }
    }

    public static EntityManager openDatabase() {
        // Keeps the unit's one EntityManager open for callers, who close its factory when done.
        final EntityManager em = Persistence.createEntityManagerFactory("example").createEntityManager();
        em.getTransaction().begin();
        // Ids are set by hand, since Person's id has no generator, so each must differ; ages sum
        // to 148, with Davi alone under 18.
        em.persist(new Person(1L, "Ana", 30));
        em.persist(new Person(2L, "Bruno", 25));
        em.persist(new Person(3L, "Carla", 41));
        em.persist(new Person(4L, "Davi", 17));
        em.persist(new Person(5L, "Eva", 35));
        em.getTransaction().commit();
        return em;
    }

    /** Everyone by name, as a plain QueryDSL query. */
    public static JPAQuery<Person> everyone(DAO dao) {
        // Select names its alias after the class, "person", so the new Select in adults points at
        // this same root.
        final Select<Person> person = new Select<>(Person.class);
        return dao.queryFactory().selectFrom(person).orderBy(person.getString("name").asc());
    }

    public static JPAQuery<Person> adults(DAO dao) {
        return everyone(dao).where(new Select<>(Person.class).getNumber("age", Integer.class).goe(18));
    }

    public static String show(PageDTO<?> page) {
        // Items print through List.toString, giving the bracketed form the tests compare against.
        return page.items + " index " + page.pageIndex + " length " + page.pageLength + " total " + page.totalCount;
    }

    public static void main(String[] args) {
        final EntityManager em = openDatabase();
        final DAO dao = new DAO(em);
        final var executor = new JPAQueryCommandExecutor(dao);
        final var adults = new PersonFilter(18, 0, 2);

        System.out.println("1 executeQuery, 18 and over: " + executor.executeQuery(new PersonCommand(), adults));
        System.out.println("2 executeQueryPaging, 18 and over: " + show(executor.executeQueryPaging(new PersonCommand(), adults)));
        System.out.println("3 executeQueryUniqueResult, 40 and over: "
                + executor.executeQueryUniqueResult(new PersonCommand(), new PersonFilter(40, 0, 0))
                + "; 50 and over: " + executor.executeQueryUniqueResult(new PersonCommand(), new PersonFilter(50, 0, 0)));
        System.out.println("4 newQuery subquery, above the average age: " + executor.executeQuery(new AboveAverageCommand(), adults));
        final var second = new PersonFilter(0, 1, 2);
        // Page 1 of length 2 over all five names in order holds Carla and Davi.
        System.out.println("5 wrap(everyone).fetchPageDTO(selector): " + show(EsusQueryWrapper.wrap(everyone(dao)).fetchPageDTO(second)));
        System.out.println("6 wrap(18 and over).fetchPageDTO(countQuery everyone, selector): "
                + show(EsusQueryWrapper.wrap(adults(dao)).fetchPageDTO(everyone(dao), adults)));
        // Page 1 of size 2, reused by steps 7 to 9.
        final PageSpec spec = QueryDomainConverter.toPageSpec(second);
        System.out.println("7 wrap(18 and over).fetchPageDTO(countQuery everyone, pageSpec): "
                + show(EsusQueryWrapper.wrap(adults(dao)).fetchPageDTO(everyone(dao), spec)));
        System.out.println("8 toPageSpec(selector): page " + spec.getPageNumber() + " size " + spec.getPageSize()
                + "; toPageSpec(null): " + QueryDomainConverter.toPageSpec(null));
        final List<String> over40 = executor.executeQuery(new PersonCommand(), new PersonFilter(40, 0, 0));
        // Only Carla is 40 or over, yet the total is everyone's 5 and the page is spec's 1 of 2;
        // the DTO keeps all three as given.
        System.out.println("9 toPageDTO(pageResult): " + show(QueryDomainConverter.toPageDTO(new PageResult<>(over40, spec, everyone(dao).fetchCount()))));
        try {
            executor.executeQuery(new BrokenCommand(), adults);
        } catch (IllegalArgumentException e) {
            System.out.println("10 failing query, executeQuery throws " + e.getClass().getSimpleName());
        }
        em.getEntityManagerFactory().close();
    }
}
