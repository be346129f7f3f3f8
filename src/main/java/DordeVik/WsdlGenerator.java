/*
 * Builds a SOAP document/literal WSDL as a string for the current script routine. generateWsdl
 * writes the definitions element, then the schema types, the two messages, the port type, the
 * binding and the service, in that order, all named from getServiceName. The request element lists
 * the command's input columns, and the response type wraps the output columns. Those columns are
 * written either as typed elements or, when an output column is '*', as generic name/value items.
 * When the record has more than one item, columns holding no values drop out.
 */
package DordeVik;

import java.util.Vector;

/**
 * Generates a WSDL from a data command.
 */
public class WsdlGenerator {

    /**
     * The message names are fixed, so every generated WSDL uses the same two names whatever the
     * service name.
     */
    static final String REQUEST_MESSAGE = "soapReq";
    static final String RESPONSE_MESSAGE = "soapResp";
    static final String SOAP_HTTP_TRANSPORT = "http://schemas.xmlsoap.org/soap/http";
    static final String SOAP_BINDING_NS = "http://schemas.xmlsoap.org/wsdl/soap/";
    static final String TNS_PREFIX = "tns";
    static final String WSDL_NS = "http://schemas.xmlsoap.org/wsdl/";
    static final String XSD_NS = "http://www.w3.org/2001/XMLSchema";
    /**
     * Serves as the target namespace of the definitions and of the schema, and as the soapAction
     * prefix, so the tns prefix resolves to it throughout.
     */
    static final String SERVICE_NS = "http://www.vendor.example/ns?RsbOps/v2/anonymous/";

    static String getServiceName() {
        // The service name is the routine file's base name cut at its first dot, e.g. 'orders.rsb'
        // gives 'orders'. A name starting with a dot is kept whole, because end must be above 0.
        // Without a script context, or if reading the path throws, 'RSBCall' is used.
        if (ScriptContext.current() != null) {
            // Retrieve the identified routine.
            Routine routine = ScriptContext.current().getRoutine();
            try {
                // Use the base file name as the service name.
                FilePath file = new FilePath( routine.getPath() );
                String file_base = ServiceUtils.normalize(file.getName());
                int end = file_base.indexOf('.');
                if (end > 0) file_base = file_base.substring(0, end);
                return file_base;
            } catch (Exception e) {
            }
        }

        return "RSBCall";
    }

    /** Generates a WSDL from the specified data command. */
    public String generateWsdl(ChannelItem data, DataRecord record) {
        String url = getBaseUrl();
        String tns = SERVICE_NS;
        String serviceName = getServiceName();
        // The request element takes the service name and the response gets a 'Response' suffix,
        // e.g. 'orders' and 'ordersResponse'. The messages below refer to both through the tns
        // prefix.
        String requestName = serviceName;
        String responseName = serviceName + "Response";

        StringBuffer wsdl = new StringBuffer();
        wsdl.append("<definitions name='Acme' ")
            .append("targetNamespace='").append(tns).append("' ")
            .append("xmlns:" + TNS_PREFIX + "='").append(tns).append("' ")
            .append("xmlns:soap='").append(SOAP_BINDING_NS).append("' ")
            .append("xmlns='").append(WSDL_NS).append("'>\r\n");

        wsdl.append("<types>\r\n");

        // First write out type schemas for the request
        // and response.
        writeSchema(wsdl, requestName, responseName, data.inputs, data.outputs, record);

        wsdl.append("</types>\r\n");

        // Message declarations for the request and response
        // elements.
        writeMessage(wsdl, REQUEST_MESSAGE, TNS_PREFIX + ":" + requestName);
        writeMessage(wsdl, RESPONSE_MESSAGE, TNS_PREFIX + ":" + responseName);

        // Bind the request and response to the service.
        writePortType(wsdl, serviceName, REQUEST_MESSAGE, RESPONSE_MESSAGE);

        // The binding and the service find the port type and the binding by serviceName plus
        // 'PortType' or 'Binding', so all the writers must get the same name. The port address is
        // the request URL with '?@soap=' appended.
        writeBinding(wsdl, serviceName);

        // Assign the URL to the service.
        writeService(wsdl, serviceName, data.description, url + "?@soap=");

        wsdl.append("</definitions>");
        return wsdl.toString();
    }

    private String getBaseUrl() {
        return ServiceUtils.getRequestUrl();
    }

    private boolean hasMultipleValues(DataRecord record) {
        // When this is true, writeSchema emits only the columns that have at least one value.
        return record.getItems("*").size() > 1;
    }

    private void writeBinding(StringBuffer buf, String serviceName) {
        // Document style with literal bodies means each message part is the schema element itself.
        // The soapAction is the service namespace, '#', and the service name.
        buf.append("<binding name='").append(serviceName).append("Binding' ")
           .append("type='").append(TNS_PREFIX).append(':').append(serviceName).append("PortType'>\r\n")
           .append("<soap:binding transport='").append(SOAP_HTTP_TRANSPORT).append("'/>\r\n")
           .append("<operation name='").append(serviceName).append("'>\r\n")
           .append("<soap:operation style='document' soapAction='").append(SERVICE_NS).append('#').append(serviceName).append("'/>\r\n")
           .append("<input>").append("<soap:body use='literal'/>").append("</input>\r\n")
           .append("<output>").append("<soap:body use='literal'/>").append("</output>\r\n")
           .append("</operation>\r\n")
           .append("</binding>\r\n");
    }

    private void writeMessage(StringBuffer buf, String message, String element) {
        buf.append("<message name='").append(message).append("'>\r\n")
           .append("<part name='parameters' element='").append(element).append("'/>\r\n")
           .append("</message>\r\n");
    }

    private void writePortType(StringBuffer buf, String serviceName, String requestMessage, String responseMessage) {
        buf.append("<portType name='").append(serviceName).append("PortType'>\r\n")
           .append("<operation name='").append(serviceName).append("'>\r\n")
           .append("<input message='").append(TNS_PREFIX).append(':').append(requestMessage).append("'/>\r\n")
           .append("<output message='").append(TNS_PREFIX).append(':').append(responseMessage).append("'/>\r\n")
           .append("</operation>\r\n")
           .append("</portType>\r\n");
    }

    private void writeSchema(StringBuffer buf, String requestName, String responseName, Vector mainColumns, Vector rowColumns, DataRecord record) {
        boolean multipleValues = hasMultipleValues(record);

        buf.append("<schema targetNamespace='").append(SERVICE_NS).append("' ")
           .append("xmlns='").append(XSD_NS).append("' ")
           .append("elementFormDefault='qualified'>\r\n");

        // Define a type for the current
        // record.
        boolean complexColumns = false;
        // A single output column named '*' switches the whole response to the generic
        // RSBAttr/RSBItem types, in which each attribute has a Name and zero or more Values.
        for (int i = 0; i < rowColumns.size(); i++) {
            ColumnInfo column = (ColumnInfo)rowColumns.get(i);
            if (column.getColumnName().equals("*")) {
                complexColumns = true;
            }
        }

        if (complexColumns) {
            // If there are pivot columns, represent each row as
            // an array of name value pairs.
            buf.append("<complexType name='RSBAttr'>\r\n")
               .append("<sequence>\r\n")
               .append("<element name='Name' type='string' />\r\n")
               .append("<element name='Value' type='string' minOccurs='0' maxOccurs='unbounded' />\r\n")
               .append("</sequence>\r\n")
               .append("</complexType>\r\n")
               .append("<complexType name='RSBItem'>\r\n")
               .append("<sequence>\r\n")
               .append("<element name='Attr' type='" + TNS_PREFIX + ":RSBAttr' minOccurs='0' maxOccurs='unbounded' />\r\n")
               .append("</sequence>\r\n")
               .append("</complexType>\r\n");
        } else {
            // If normal character columns, represent the rows
            // using a standard type.
            buf.append("<complexType name='" + responseName + "Item'>\r\n")
               .append("<sequence>\r\n");

            for (int i = 0; i < rowColumns.size(); i++) {
                ColumnInfo column = (ColumnInfo)rowColumns.get(i);
                String cname = column.getColumnName();
                int count = 0;
                // If getValueCount throws, count stays 0. That removes the column only when the
                // record has multiple items; with a single item every column is written.
                try {
                    // See if this column contains any data.
                    count = record.getValueCount(cname);
                } catch (Exception e) {
                }

                if ((!multipleValues) || (count > 0)) {
                    String maxOccurs = "1";
                    // A '#' after the first character marks an aggregate column. The last
                    // character is dropped and the element may repeat, e.g. 'tags#' becomes
                    // element 'tags' with unbounded maxOccurs.
                    if (cname.indexOf('#') > 0) {
                        // The column is an aggregate column.
                        cname = cname.substring(0, cname.length() - 1);
                        maxOccurs = "unbounded";
                    }

                    buf.append("<element name='" + cname + "' type='" + getXsdType(column) + "' minOccurs='0' maxOccurs='" + maxOccurs + "' />\r\n");
                }
            }

            buf.append("</sequence>\r\n")
               .append("</complexType>\r\n");
        }

        buf.append("<element name='").append(requestName).append("'>\r\n")
           .append("<complexType><sequence>\r\n");

        // Write the request parameters used to filter the data.
        for (int i = 0; i < mainColumns.size(); i++) {
            // Input columns build the request element under the same value-count and aggregate
            // rules as the output columns.
            ColumnInfo column = (ColumnInfo)mainColumns.get(i);
            String cname = column.getColumnName();
            int count = 0;

            try {
                // See if the column contains any data.
                count = record.getValueCount(cname);
            } catch (Exception e) {
            }

            if ((!multipleValues) || (count > 0)) {
                String maxOccurs = "1";

                if (cname.indexOf('#') > 0) {
                    // This is an aggregate column.
                    cname = cname.substring(0, cname.length() - 1);
                    maxOccurs = "unbounded";
                }

                buf.append("<element name='" + cname + "' type='" + getXsdType(column) + "' minOccurs='0' maxOccurs='" + maxOccurs + "' />\r\n");
            }
        }

        buf.append("</sequence></complexType>\r\n")
           .append("</element>\r\n");

        // The response type holds any number of Item elements, typed to match the row type chosen
        // above. A global element of the same name refers to it.
        buf.append("<complexType name='").append(responseName).append("'><sequence>\r\n");

        if (complexColumns) {
            // map the data as a sequence of RSBItem objects.
            buf.append("<element name='Item' type='").append(TNS_PREFIX).append(":RSBItem' minOccurs='0' maxOccurs='unbounded'/>");
        } else {
            // Map the data as a sequence of items.
            buf.append("<element name='Item' type='").append(TNS_PREFIX).append(":" + responseName + "Item' minOccurs='0' maxOccurs='unbounded'/>");
        }

        buf.append("</sequence></complexType>\r\n")
           .append("<element name='").append(responseName).append("' type='" + TNS_PREFIX + ":").append(responseName).append("' />\r\n")
           .append("</schema>\r\n");
    }

    private void writeService(StringBuffer buf, String serviceName, String documentation, String location) {
        // The command description is HTML-escaped inside documentation, while the location is
        // inserted as given.
        buf.append("<service name='").append(serviceName).append("Service'>\r\n")
           .append("<documentation>").append(StringUtils.escapeHtml(documentation)).append("</documentation>\r\n")
           .append("<port name='").append(serviceName).append("Port' binding='").append(TNS_PREFIX).append(':').append(serviceName).append("Binding'>\r\n")
           .append("<soap:address location='").append(location).append("'/>\r\n")
           .append("</port>\r\n")
           .append("</service>\r\n");
    }

    private String getXsdType(ColumnInfo column) {
        // Columns without a data type fall back to 'string'. Any other value is written unprefixed
        // and resolves in the schema's default XSD namespace.
        if (ServiceUtils.isEmpty(column.getDataType()))
            return "string";
        else
            return column.getDataType();
    }
}
