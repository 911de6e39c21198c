/*
 * Declares no members, so it only marks a type.
 */
package org.normenix.util.pool;

public interface Pool {

}
