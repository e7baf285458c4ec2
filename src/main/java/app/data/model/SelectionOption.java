package app.data.model;

/**
 * Data object for a selectable option.
 *
 */
public class SelectionOption
{
    /** the option id */
    public int optionId;

    /** the option name */
    public String optionName;

    /** the parent option id */
    public int parentId;

    /**
     * Constructor.
     *
     * @param id
     *            the option id
     * @param name
     *            the option name
     * @param parentId
     *            the parent option id (if any)
     */
    public SelectionOption(final int id, final String name, final int parentId)
    {
        this.optionId = id;
        this.optionName = name;
        this.parentId = parentId;
    }

    /**
     * Constructor.
     *
     * @param id
     *            the option id
     * @param name
     *            the option name
     */
    public SelectionOption(final int id, final String name)
    {
        // Without a parent the id is -1. The three-argument constructor stores whatever it is
        // given, including -1.
        this.parentId = -1;
        this.optionId = id;
        this.optionName = name;
    }
}
