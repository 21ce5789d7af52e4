package com.utility.app;

/**
 * Picture picker held by App; none of its members is called yet.
 */
public final class SelectPic
{
}
