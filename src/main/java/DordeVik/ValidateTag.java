/*
 * Implements the validate keyword and its synonyms, which fail with a KeywordException when a
 * named item, or an attribute in it, is absent or empty. The element constructor reads item, attr,
 * code and message attributes into expressions; the string constructor builds the same expressions
 * without an element. process wraps the static validate in the context's enter, failure and exit
 * calls, and emit either writes an exec call for the Java generator or just the keyword name.
 */
package DordeVik;

import java.util.Enumeration;

/**
 * Implements a validation test on a name/value pair. If null, the
 * validation test fails.
 */

public class ValidateTag implements Keyword {
    /** array of synonyms */
    static final KeywordNames VALIDATE_KEYWORD_NAMES =
            new KeywordNames(
                "validate",
                "rsb:validate",
                "api:validate",
                "arc:validate",
                "assert");

    /** keyword name */
    private String keyword = null;

    /** item to check for null */
    protected AttributeExpression itemValue = null;

    /** attribute to check for null */
    protected AttributeExpression attrValue = null;

    /** error code when fail */
    protected AttributeExpression codeValue = null;

    /** error message when fail */
    protected AttributeExpression messageValue = null;

    /**
     * Null when built through the string constructor; process and emitExec then skip line
     * information.
     */
    protected XmlElement2 element;

    public ValidateTag(XmlElement2 element) throws KeywordException {
        this.element = element;
        // The resolved synonym becomes getName and the default error code.
        keyword = VALIDATE_KEYWORD_NAMES.resolve(element);

        Enumeration attributes =
            this.element.attributes.elements();
        while (attributes.hasMoreElements()) {
            XmlAttribute att = (XmlAttribute) attributes.nextElement();
            String name = att.getName();
            String value = att.getValue();

            // Names are matched in lower case: item and code exactly, attr, desc and mes as
            // prefixes, so attribute or message are accepted too; anything else throws.
            name = name.toLowerCase();
            if (name.equals("item"))
                itemValue = new AttributeExpression(value, this.element);
            else if (name.startsWith("attr"))
                attrValue = new AttributeExpression(value, this.element);
            else if (name.equals("code"))
                codeValue = new AttributeExpression(value, this.element);
            else if ((name.startsWith("desc")) ||
                     (name.startsWith("mes")))
                messageValue = new AttributeExpression(value, this.element);
            else
                throw new KeywordException(getName(),
                                "Unknown attribute " + name + ".",
                                this.element);
        }
        // At least one of item or attr is required; the string constructor does not check this.
        if (attrValue == null && itemValue == null)
            throw new KeywordException(getName(),
                            "Attribute 'item' or 'attr' must be specified for "
                            + getName() + ".",
                            this.element);
    }

    @Override
    public void process(PageContext context) throws EngineException {
        if (this.element != null)
            context.setLine(this.element.lineNumber);
        context.enterKeyword(this);
        try {
            ValidateTag.validate(this, context);
        } catch (EngineException e) {
            // The failure is reported to the context and then rethrown unchanged; exitKeyword runs
            // in either case.
            context.keywordFailed(this, e);
            throw e;
        } finally {
            context.exitKeyword(this);
        }
    }

    /**
     * This method does the work of validating an
     * attribute for the rsb:validate and validate: keywords.
     */
    public static void validate(ValidateTag validateTag,
                                PageContext context)
            throws EngineException {
        boolean isValid = true;
        String columnName = "";
        String tableName = "";
        Record table = null;

        if (validateTag.itemValue != null) {
            // An item alone validates only that the named item exists.
            tableName = validateTag.itemValue.evaluate(context);
            table = context.getItem(tableName);
        }
        if (validateTag.attrValue != null) {
            columnName = validateTag.attrValue.evaluate(context);
            int dotIndex = columnName.indexOf('.');
            // Splits at the first dot: "user.name" checks column name of item user and overrides
            // any item attribute; "a.b.c" checks column b.c of item a.
            if (dotIndex >= 0) {
                tableName = columnName.substring(0, dotIndex);
                table = context.getItem(tableName);
                columnName = columnName.substring(dotIndex + 1);
            } else if (validateTag.itemValue == null ){
                // Without a dot or an item, the column is looked up in the current item; with an
                // item, in that item.
                table = context.getCurrentItem();
            }
        }
        // A missing item fails validation; with neither item nor attr set, the table stays null
        // and validation always fails.
        if (isValid && table == null) isValid =false;

        if (isValid && !Strings.isEmpty(columnName)) {
            // The column must have at least one value, and the value returned by getValue must be
            // non-empty.
            if (isValid && table.getValueCount(columnName) <= 0) {
                isValid = false;
            }
            if (isValid) {
                isValid =
                    (Strings.isEmpty(table.getValue(columnName)))
                        ? false
                        : true;
            }
        }

        if (isValid == false) {
            // The error code defaults to the keyword name unless a code expression is given.
            String errorCode = validateTag.getName();
            if (validateTag.codeValue != null) {
                errorCode = validateTag.codeValue.evaluate(context);
            }
            // Example: a missing "user.name" gives "The name setting is required."; an item-only
            // check names the item instead; a message expression replaces the text entirely.
            String errorMessage = "The ";
            if (Strings.isEmpty(columnName)) {
                errorMessage += tableName;
            } else {
                errorMessage += columnName;
            }
            errorMessage += " setting is required.";
            if (validateTag.messageValue != null) {
                errorMessage = validateTag.messageValue
                    .evaluate(context);
            }

            throw new KeywordException(errorCode, errorMessage,
                                    validateTag.element);
        }
    }


    /**
     * Returns the name of the tag.
     */
    @Override
    public String getName() {
        return keyword;
    }

    public ValidateTag(String keyword,
                       String attributeValue,
                       String columnValue,
                       String errorCode,
                       String messageValue)
            throws KeywordException {

        // The keyword name is taken as given here, not resolved from synonyms, and the expressions
        // have no element.
        this.keyword = keyword;
        if (attributeValue != null)
            this.itemValue = new AttributeExpression(attributeValue, null);
        if (columnValue != null)
            this.attrValue = new AttributeExpression(columnValue, null);
        if (errorCode != null)
            this.codeValue = new AttributeExpression(errorCode, null);
        if (messageValue != null)
            this.messageValue = new AttributeExpression(messageValue, null);
    }



    /**
     * Emit the generated code for this exec
     *
     * @param generator code generator being used
     * @throws EngineException if there is a problem generating code
     */
    @Override
    public void emit(CodeGenerator generator) throws EngineException {
        // Only the Java exec generator receives the full call; other generators receive just the
        // keyword name.
        if (generator instanceof JavaExecGenerator) {
            emitExec((JavaExecGenerator) generator);
        } else {
            generator.writeKeyword(getName());
        }
    }

    /**
     * Writes the emitted code for this rsb:ValidateKeyWord exec
     * when <code>generator</code> is a
     * <code>JavaExecGenerator</code>
     *
     * @param generator the Java Exec generator to which the code is output
     * @throws EngineException if there is a problem emitting the code.
     */
    private void emitExec(JavaExecGenerator generator) throws EngineException {
        // Line information is written only when an element exists.
        if (this.element != null)
            generator
                .writeLineInfo(this.element)
                .newLine();
        generator
            .write("RSBValidateKeyWord.Exec(");
        // Passes the keyword name and the four expressions, some possibly null, followed by the
        // context argument to close the call.
        generator
            .writeArguments("RSBValidateKeyWord",
                             getName(),
                             itemValue,
                             attrValue,
                             codeValue,
                             messageValue)
            .write(", ");
        generator
            .writeContextArgument()
            .write(")")
            .endStatement();
    }

}
