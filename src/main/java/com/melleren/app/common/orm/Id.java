/*
 * Adds no members to Property, so only its type sets it apart.
 */
package com.melleren.app.common.orm;

public class Id extends Property {

}
