/*
 * Tree node holding one replaceable value of any type; toString prints the value, or "null" when
 * the value is null.
 */
package nortania;

public final class ValueNode extends TreeNode
{
    public ValueNode(Object o)
    {
        value = o;
    }

    @Override
    public String toString()
    {
        return String.valueOf(value);
    }

    public Object getValue()
    {
        return value;
    }

    public void setValue(Object o)
    {
        value = o;
    }

    private Object value;
}
