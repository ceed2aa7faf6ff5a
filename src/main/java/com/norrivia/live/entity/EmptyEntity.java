package com.norrivia.live.entity;

/**
 * 占位用的 entity，表示有data对象，但对象里没内容
 */
public class EmptyEntity
{
}
