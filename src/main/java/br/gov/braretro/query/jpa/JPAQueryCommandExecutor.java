package br.gov.braretro.query.jpa;

import br.gov.braretro.common.listing.BasePageSeletor;
import br.gov.braretro.query.EsusQueryWrapper;
import br.ufsc.bridge.pec.data.DAO;

import com.querydsl.jpa.impl.JPAQuery;
import com.obdelix.seriet10.common.types.PageDTO;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every exception is logged and rethrown to the caller.
 */
public class JPAQueryCommandExecutor {

    private static final Logger log = LoggerFactory.getLogger(JPAQueryCommandExecutor.class);

    private DAO dao;

    public <FILTER, SELECT_RESULT, RESULT, COMMAND extends JPAPostProcessQueryCommand<FILTER, RESULT, SELECT_RESULT>> List<RESULT> executeQuery(final COMMAND command, final FILTER filter) {
        try {
            //configura o comando criado
            command.setFilter(filter);
            command.setDao(dao);
            //seleciona o/os campos que devem ser considerados no resultado
            final JPAQuery<SELECT_RESULT> query = dao.queryFactory().select(command.select());
            //executa a query configurada
            command.query(query);
            //executa o pós processamento
            return command.process(query.fetch());
        } catch (Exception e) {
            log.error("Erro ao executar consulta", e);
            throw e;
        }

    }
    
    public <FILTER extends BasePageSeletor, SELECT_RESULT, RESULT, COMMAND extends JPAPostProcessQueryCommand<FILTER, RESULT, SELECT_RESULT>> PageDTO<RESULT> executeQueryPaging(final COMMAND command, final FILTER filter) {
        try {
            //configura o comando criado
            command.setFilter(filter);
            command.setDao(dao);
            //seleciona o/os campos que devem ser considerados no resultado
            final JPAQuery<SELECT_RESULT> query = dao.queryFactory().select(command.select());
            //executa a query configurada
            command.query(query);
            
            // select() is called a second time so the count query is a separate instance and
            // configuring it leaves the paged query unchanged. select() must return an equivalent
            // Select on every call.
            final JPAQuery<SELECT_RESULT> countQuery = dao.queryFactory().select(command.select());
            //para definir a consulta para ser executada para contar os registros da consulta 
            //que será paginada. Como padrão atribui a consulta que está sendo executada.
            command.countQuery(countQuery);
            
             PageDTO<SELECT_RESULT> page = EsusQueryWrapper.wrap(query).fetchPageDTO(countQuery,filter);

            // Only the current page is post-processed. totalCount still counts the rows before
            // processing, so a process that drops or merges items can leave fewer items than
            // pageLength.
            List<RESULT> postProcess = command.process(page.items);
            return new PageDTO<>(postProcess, page.pageIndex, page.pageLength, page.totalCount);

        } catch (Exception e) {
            log.error("Erro ao executar consulta", e);
            throw e;
        }

    }

    public <FILTER, SELECT_RESULT, RESULT, COMMAND extends JPAPostProcessQueryCommand<FILTER, RESULT, SELECT_RESULT>> RESULT executeQueryUniqueResult(final COMMAND command, final FILTER filter) {
        try {
            //configura o comando criado
            command.setFilter(filter);
            command.setDao(dao);
            //seleciona o/os campos que devem ser considerados no resultado
            final JPAQuery<SELECT_RESULT> query = dao.queryFactory().select(command.select());
            //executa a query configurada
            command.query(query);
            //pega o valor da consulta
            final SELECT_RESULT result = query.fetchOne();
            // When no row is found, process is never called.
            if (result==null){
                return null;
            }
            //executa o pós processamento
            final List<RESULT> results = command.process(List.of(result));
            // process must return at least one element for the single input. An empty list throws
            // here.
            return results.get(0);
        } catch (Exception e) {
            log.error("Erro ao executar consulta", e);
            throw e;
        }

    }

    /**
     * dao must not be null, because every execute method dereferences it.
     */
    public JPAQueryCommandExecutor(final DAO dao) {
        this.dao = dao;
    }
}
