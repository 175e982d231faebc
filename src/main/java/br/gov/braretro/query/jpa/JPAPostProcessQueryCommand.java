package br.gov.braretro.query.jpa;

import br.ufsc.bridge.pec.data.DAO;
import br.ufsc.bridge.querydsl.selection.Select;

import com.querydsl.jpa.impl.JPAQuery;

import java.util.List;

/**
 *
 * Assim, o comando tem acesso tanto ao filter quanto ao dao.
 *
 * @param <SELECTOR> Tipo do filtro enviado para o comando de query.
 * @param <SELECT_RESULT> Tipo do resultado da consulta antes da
 * pós-processamento.
 * @param <RESULT> Tipo final após o pós-processamento.
 */
public abstract  class JPAPostProcessQueryCommand<SELECTOR, RESULT, SELECT_RESULT> {

    /**
     * filter and dao are set through the setters before select, query, countQuery or process run;
     * until then both are null.
     */
    protected SELECTOR filter;
    protected DAO dao;

    /**
     * Define o tipo de retorno da consulta. É preciso enviar como parâmetro o
     * resultado que deve ser retornado pela consulta. Por exemplo:
     *
     * return select(myEntity)
     */
    public abstract Select<SELECT_RESULT> select();

    /**
     * Helper for select() implementations that return a whole class as the result type.
     */
    protected Select<SELECT_RESULT> select(Class<SELECT_RESULT> aClass) {
        return new Select<SELECT_RESULT>(aClass);
    }

    /**
     * Configura a consulta JPA. Primeiro voce deve usar o select para definir o
     * tipo de retorno da consulta base, em seguida adicionar a configuração do
     * resultado esperado da consulta.
     *
     * @param jpaQuery Instancia da consulta base JPA. Já configurada com o tipo
     * de retorno previamente definido.
     *
     */
    public abstract void query(JPAQuery<SELECT_RESULT> jpaQuery);
    /**
     * Pós-processa o resultado da consulta.
     *
     * @param result Resultado da consulta.
     * @return Lista com o resultado do pós-processamento.
     */
    protected abstract List<RESULT> process(List<SELECT_RESULT> result);

    /**
     * Consulta para contagem. Como padrão a consulta é a mesma executada para retornar o resultado. 
     * Sobrescreva esse método se necessário.
     */
    public void countQuery(JPAQuery<SELECT_RESULT> jpaQuery){
        // The default count gets the same query() configuration on a separate instance, so both
        // share the filter conditions. Override this when the count needs different joins or
        // conditions.
        query(jpaQuery);
    }
    
    /**
     * Needs dao to be set first, or this throws NullPointerException.
     */
    protected JPAQuery<?> newQuery() {
        return dao.queryFactory().query();
    }

    public void setFilter(final SELECTOR filter) {
        this.filter = filter;
    }

    public void setDao(final DAO dao) {
        this.dao = dao;
    }
}
