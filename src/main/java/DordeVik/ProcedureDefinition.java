/*
 * Builds the text of a CREATE PROCEDURE statement from a definer, a procedure name and a parameter
 * array, with an empty BEGIN/END body marked READS SQL DATA. formatParameters and buildDefinition
 * share one StringBuilder, and each clears it before writing.
 */
package DordeVik;

final class ProcedureDefinition {
    private String definer;
    private String procedureName;
    private Parameter[] parameters;

    private StringBuilder buffer;

    public ProcedureDefinition() {
        // The definer stays "admin" until setDefiner is called; if no procedure name is set,
        // StringBuilder appends the text "null" in its place.
        this.definer = "admin";
        this.buffer = new StringBuilder();
    }

    public void setDefiner(String definer) {
        this.definer = definer;
    }

    public void setProcedureName(String procedureName) {
        this.procedureName = procedureName;
    }

    public void setParameters(Parameter[] parameters) {
        this.parameters = parameters;
    }

    public String formatParameters() {

        this.buffer.setLength(0);

        if (this.parameters != null) {

            for (Parameter param : this.parameters) {

                if (this.buffer.length() > 0) {
                    this.buffer.append(", ");
                }

                // Direction 1 gives IN, 2 gives INOUT, 4 gives OUT, and any other value falls back
                // to IN; for example, parameters a (direction 1) and b (direction 4) give "IN a
                // <type>, OUT b <type>".
                if (param.getDirection() == 1) {
                    this.buffer.append("IN ");
                } else if (param.getDirection() == 2) {
                    this.buffer.append("INOUT ");
                } else if (param.getDirection() == 4) {
                    this.buffer.append("OUT ");
                } else {
                    this.buffer.append("IN ");
                }

                this.buffer.append(param.getName()).append(" ");
                this.buffer.append(TypeFormatter.format(param.getType(), param.getSize(), Boolean.valueOf(true)));
            }
        }

        return this.buffer.toString();
    }

    public String buildDefinition() {
        // The parameters are formatted first and copied out as a string, because the next line
        // clears the same buffer.
        String params = this.formatParameters();
        this.buffer.setLength(0);
        this.buffer.append("CREATE DEFINER=`").append(this.definer).append("`@`localhost` PROCEDURE `").append(this.procedureName).append("`(").append(params).append(")").append(TextConstants.NEWLINE).append("\tREADS SQL DATA").append(TextConstants.NEWLINE).append("BEGIN").append(TextConstants.NEWLINE).append("END");

        return this.buffer.toString();
    }
}
