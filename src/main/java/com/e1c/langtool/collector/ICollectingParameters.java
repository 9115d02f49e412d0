package com.e1c.langtool.collector;

/**
 * The parameters of a collecting run.
 */
public interface ICollectingParameters
{
    /**
     * Tells whether blank values are collected too.
     *
     * @return {@code true} to collect blank values
     */
    boolean isCollectEmptyValue();
}
