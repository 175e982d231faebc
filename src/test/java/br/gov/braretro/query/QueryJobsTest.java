/*
 * Runs each job of the query library against the five people that Example.openDatabase stores once
 * for the class, and checks the exact strings returned. Command tests share one
 * JPAQueryCommandExecutor over a DAO, wrapper tests page plain QueryDSL queries from Example, and
 * converter tests need no database. No test writes rows, so every expected name and total holds in
 * any test order.
 */
package br.gov.braretro.query;

import static br.gov.braretro.query.example.Example.adults;
import static br.gov.braretro.query.example.Example.everyone;
import static br.gov.braretro.query.example.Example.show;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import br.gov.braretro.query.example.Example;
import br.gov.braretro.query.example.Example.AboveAverageCommand;
import br.gov.braretro.query.example.Example.BrokenCommand;
import br.gov.braretro.query.example.Example.PersonCommand;
import br.gov.braretro.query.example.Example.PersonFilter;
import br.gov.braretro.query.example.Person;
import br.gov.braretro.query.jpa.JPAQueryCommandExecutor;
import br.ufsc.bridge.data.domain.PageResult;
import br.ufsc.bridge.data.domain.PageSpec;
import br.ufsc.bridge.pec.data.DAO;

import com.querydsl.core.NonUniqueResultException;
import com.querydsl.jpa.impl.JPAQuery;

import jakarta.persistence.EntityManager;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class QueryJobsTest {

    static EntityManager em;
    static DAO dao;
    static JPAQueryCommandExecutor executor;

    @BeforeAll
    static void open() {
        em = Example.openDatabase();
        dao = new DAO(em);
        executor = new JPAQueryCommandExecutor(dao);
    }

    @AfterAll
    static void close() {
        em.getEntityManagerFactory().close();
    }

    @Test
    void executeQueryProcessesTheFilteredRows() {
        // Davi, at 17, is the only row under 18; the rest come sorted by name, as
        // PersonCommand.process strings.
        assertEquals(List.of("Ana (30)", "Bruno (25)", "Carla (41)", "Eva (35)"),
                executor.executeQuery(new PersonCommand(), new PersonFilter(18, 0, 0)));
    }

    @Test
    void commandQueryCanUseNewQueryForASubquery() {
        // The subquery averages all five ages, Davi included: 148 / 5 = 29.6, so Bruno at 25 drops
        // out while Ana at 30 stays.
        assertEquals(List.of("Ana (30)", "Carla (41)", "Eva (35)"),
                executor.executeQuery(new AboveAverageCommand(), new PersonFilter(18, 0, 0)));
    }

    @Test
    void executeQueryPagingProcessesTheCurrentPageAndCountsWithQuery() {
        // Index 1 of length 2 skips the first two of the four adults, and the total of 4 comes
        // from the same filtered query.
        assertEquals("[Carla (41), Eva (35)] index 1 length 2 total 4",
                show(executor.executeQueryPaging(new PersonCommand(), new PersonFilter(18, 1, 2))));
    }

    @Test
    void overriddenCountQueryIsUsedForTheTotal() {
        final var command = new PersonCommand() {
            @Override
            public void countQuery(JPAQuery<Person> jpaQuery) {
                // No where clause here, so the count covers all five people while the page rows
                // still obey minAge 18.
                jpaQuery.from(select());
            }
        };
        assertEquals("[Ana (30), Bruno (25)] index 0 length 2 total 5",
                show(executor.executeQueryPaging(command, new PersonFilter(18, 0, 2))));
    }

    @Test
    void executeQueryUniqueResult() {
        assertEquals("Carla (41)", executor.executeQueryUniqueResult(new PersonCommand(), new PersonFilter(40, 0, 0)));
        final var calls = new AtomicInteger();
        final var emptyProcess = new PersonCommand() {
            @Override
            protected List<String> process(List<Person> result) {
                calls.incrementAndGet();
                return List.of();
            }
        };
        // No one is over 50, so null is expected and process is never reached, as calls shows.
        assertNull(executor.executeQueryUniqueResult(emptyProcess, new PersonFilter(50, 0, 0)));
        assertEquals(0, calls.get());
        // Carla alone reaches process, whose empty list is expected to end in
        // IndexOutOfBoundsException rather than null.
        assertThrows(IndexOutOfBoundsException.class, () -> executor.executeQueryUniqueResult(emptyProcess, new PersonFilter(40, 0, 0)));
        assertEquals(1, calls.get());
        // Four rows match 18 and over, more than a unique result allows.
        assertThrows(NonUniqueResultException.class, () -> executor.executeQueryUniqueResult(new PersonCommand(), new PersonFilter(18, 0, 0)));
    }

    @Test
    void wrapperCountsOnTheSameQuery() {
        // The zero minAge plays no part: the age limit is already in adults(dao), and counting
        // that query gives 4.
        assertEquals("[Carla (41), Eva (35)] index 1 length 2 total 4",
                show(EsusQueryWrapper.wrap(adults(dao)).fetchPageDTO(new PersonFilter(0, 1, 2))));
    }

    @Test
    void wrapperCountsOnTheCountQuery() {
        // Rows come from adults while the total of 5 comes from everyone, so the total can exceed
        // what the paged query ever returns.
        assertEquals("[Ana (30), Bruno (25)] index 0 length 2 total 5",
                show(EsusQueryWrapper.wrap(adults(dao)).fetchPageDTO(everyone(dao), new PersonFilter(0, 0, 2))));
        assertEquals("[Carla (41), Eva (35)] index 1 length 2 total 5",
                show(EsusQueryWrapper.wrap(adults(dao)).fetchPageDTO(everyone(dao), new PageSpec(1, 2, null))));
    }

    @Test
    void converterMakesPageSpecs() {
        final PageSpec spec = QueryDomainConverter.toPageSpec(new PersonFilter(0, 3, 10));
        assertEquals("3 10", spec.getPageNumber() + " " + spec.getPageSize());
        assertNull(QueryDomainConverter.toPageSpec(null));
    }

    @Test
    void converterMakesPageDTOs() {
        final var spec = new PageSpec(3, 10, null);
        // Items and total are kept as given; 31 is not checked against the single item.
        assertEquals("[Ana (30)] index 3 length 10 total 31", show(QueryDomainConverter.toPageDTO(new PageResult<>(List.of("Ana (30)"), spec, 31))));
    }

    @Test
    void failingQueryThrows() {
        // The unknown salary attribute makes JPA reject the query, which it reports as
        // IllegalArgumentException, with or without paging.
        assertThrows(IllegalArgumentException.class, () -> executor.executeQuery(new BrokenCommand(), new PersonFilter(18, 0, 0)));
        assertThrows(IllegalArgumentException.class, () -> executor.executeQueryPaging(new BrokenCommand(), new PersonFilter(18, 1, 2)));
    }
}
