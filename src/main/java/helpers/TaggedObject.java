/*
 * Pairs an int tag with any object; ToolkitTest expects tag 9 on committed input content.
 */
package helpers;

public final class TaggedObject {
    public final int tag;
    public final Object object;

    public TaggedObject(int tag, Object object) {
        this.tag = tag;
        this.object = object;
    }
}
