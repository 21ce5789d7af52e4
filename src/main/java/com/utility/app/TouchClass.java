package com.utility.app;

/**
 * Touch helper held by App; none of its members is called yet.
 */
public final class TouchClass
{
}
