/*
 * Stand-in for Luban's CompressionPredicate (top.zibin.luban, not served by any registry): decides
 * from the image's path whether it is compressed at all.
 */
package top.zibin.luban;

public interface CompressionPredicate {

    boolean apply(String path);
}
