package com.melleren.app.common.orm;

/**
 * 实体映射的列，Id 为主键列
 */
public class Property {

}
