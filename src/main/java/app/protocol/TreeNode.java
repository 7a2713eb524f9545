package app.protocol;

/**
 * An XML fragment; getId() finishes it and returns its text.
 */
public interface TreeNode {

    String getId();
}
