/*
 * Accumulates an SQL text and a positional parameter list that callers fill step by step and read
 * back. Each addSql call appends a fragment, followed by "\r\n" unless told not to. clear empties
 * both the text and the parameters, so one instance can be reused for the next statement, as
 * DBOpenHelper.createTable does.
 */
package cn.fenbenex.kaixin.db;

import java.util.ArrayList;

public class SQLHelper
{
    private StringBuilder sql = null;
    private ArrayList<Object> paras = null;

    public SQLHelper()
    {
        sql = new StringBuilder();
        paras = new ArrayList<Object>();
    }

    public void addSql(String strSql, Boolean isAddLine)
    {
        sql.append(strSql);
        // isAddLine is a Boolean, so passing null throws NullPointerException on unboxing.
        if (isAddLine)
        {
            sql.append("\r\n");
        }
    }

    public void addSql(String strSql)
    {

        addSql(strSql, true);
    }

    public String getSql()
    {
        return (sql != null) ? sql.toString() : "";
    }

    public void setOnePara(Object value)
    {
        try
        {
            paras.add(value);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public Object getOnePara(Integer index)
    {
        try
        {
            // An index equal to the size passes this check, but get then throws. The exception is
            // caught and null is returned: with two parameters, index 2 yields null, and a null
            // index does too.
            if (paras.size() >= index)// 数量小于index不够取
            {
                return paras.get(index);// 索引从0开始
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    public ArrayList<Object> getAllParas()
    {
        // Returns the live list, so caller changes show up in later getOnePara and clear calls.
        return this.paras;
    }

    public void clearParas()
    {
        try
        {
            paras.clear();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    public void clearSql()
    {
        try
        {
            sql.delete(0, sql.length());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void clear()
    {
        try
        {
            clearSql();
            clearParas();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
