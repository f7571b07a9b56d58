// Stand-in for the host: the host's copy of Commons Lang's ArrayUtils.
package com.fenvoza.framework.thirdparty.commons;

@SuppressWarnings("deprecation")
public class ArrayUtils extends org.apache.commons.lang3.ArrayUtils {
}
