/*
 * Declares an empty final class with no members.
 */
package com.galvilin.cloud;

public final class EmptyHolder {}
