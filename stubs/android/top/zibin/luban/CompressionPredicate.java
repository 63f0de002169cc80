// Stand-in for Luban (top.zibin.luban): decides from a path whether a file is compressed at all.
package top.zibin.luban;

public interface CompressionPredicate {
    boolean apply(String path);
}
