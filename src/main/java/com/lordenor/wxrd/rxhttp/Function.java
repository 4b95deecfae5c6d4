package com.lordenor.wxrd.rxhttp;

/**
 * 所有的actions都继承这个接口，实际上这不是必须的，仅仅为了更好的组织代码。
 *
 */
public interface Function {
}
