package com.melleren.app.common.orm;

/**
 * A mapped column of a table entity; Id is the key column.
 */
public class Property {

}
