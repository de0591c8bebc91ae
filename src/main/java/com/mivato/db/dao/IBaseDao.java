/*
 * Generic data access contract for entity T keyed by ID; each annotation holds a ${...}
 * placeholder named after the operation instead of literal SQL.
 */
package com.mivato.db.dao;

import com.mivato.db.annotation.Delete;
import com.mivato.db.annotation.Insert;
import com.mivato.db.annotation.ObjParam;
import com.mivato.db.annotation.Param;
import com.mivato.db.annotation.Select;
import com.mivato.db.annotation.Update;

import java.util.List;

public interface IBaseDao<T, ID> {

    @Update("${createTable}")
    int createTable();

    @Update("${dropTable}")
    int dropTable();

    @Insert("${insert}")
    int insert(@ObjParam T t);

    @Delete("${deleteById}")
    int deleteById(@Param("id") ID id);

    @Update("${updateById}")
    int updateById(@ObjParam T t);

    @Select("${selectById}")
    T selectById(@Param("id") ID id);

    @Select("${selectList}")
    List<T> selectList();

    /**
     * Returns int rather than boolean because SqlUtil's exists query yields a COUNT(*) column.
     */
    @Select("${existsById}")
    int existsById(@Param("id") ID id);
}
