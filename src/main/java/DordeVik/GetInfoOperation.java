/*
 * Writes an operation's info (inputs, outputs, namespaces) to the current context's feed sink.
 * execute tries sources in a fixed order and returns at the first that yields info: an item stored
 * in the settings under "info:" plus the name, an inline or database script, the info_xml input, a
 * class from the default registry or a named assembly, and last a script file found by path.
 */
package DordeVik;

import java.io.File;

public class GetInfoOperation implements Command
{
    public String getName()
    {
        return "getinfo";
    }

    @Override
    public String getInfoXml()
    {
        return "<rsb:info desc='Gets the usage information for an operation.' treatas='list'" +
        		("><ns prefix='info' name='http://www.vendor.example/ns?RsbOps/v2/'/>") +
        		("<input name=name desc='Name of the operation.' required='true'/>") +
        		("<input name=info_xml desc='If info_xml is specified the operation simply generates a feed out of it.' default=''") +
        		(" style='multi-line'/>") +
        		("<input name=type desc='The type of attributes to list.' default=all value='all, input, output, namespace'/>") +
        		("<input name=mask desc='List only the attributes whose name matches to the specified mask.' default='*'/>") +
        		("<input name=assembly desc='The name of the assembly to probe for the specified operation.'/>") +
        		("<input name=rsbscript desc='If rsbscript is specified the operation simply parse info of it.' default=''") +
        		(" style='multi-line'/>") +
        		("<output name=name desc='The name of the input or output attribute.'/>") +
        		("<output name=type desc='The type of the attribute - input or output.'/>") +
        		("<output name=description desc='Brief text describing the attribute.'/>") +
        		("<output name=source desc='An optional profile element from which the input value may be read.'/>") +
        		("<output name=req desc='If the attribute is required or not - only for input attributes.'/>") +
        		("<output name=def desc='The default for an input attribute if specified.'/>") +
        		("</rsb:info>");
    }

    @Override
    public void execute(Settings settings) throws CacheException
    {
        // The settings must be an OperationContext or the cast throws; its sink receives all
        // output.
        FeedSink feedCache = ((OperationContext)settings).getSink();

        int comparisonMode = ChannelItem.TYPE_ALL;
        String opName = settings.getString("name");

        // An item already stored in the settings for this name takes priority and is written as
        // is, with no type or mask filtering.
        if (settings.getObject("info:" + opName) != null)
        {
            ((ChannelItem)settings.getObject("info:" + opName)).writeTo(feedCache);
            return;
        }

        String pattern = settings.getString("type");
        String assemblyName = settings.getString("assembly");
        String effectiveName = opName;

        String infoXmlOverride = settings.getString("info_xml");
        String inlineScript = settings.getString("rsbscript");

        // Matching ignores case; any value other than input, output or namespace, including all,
        // keeps TYPE_ALL.
        if (pattern.toLowerCase().equals("input"))
            comparisonMode = ChannelItem.TYPE_INPUT;
        else if (pattern.toLowerCase().equals("output"))
            comparisonMode = ChannelItem.TYPE_OUTPUT;
        else if (pattern.toLowerCase().equals("namespace"))
            comparisonMode = ChannelItem.TYPE_NAMESPACE;

        if ((effectiveName.startsWith("database://")) || !BooleanUtils.isEmpty(inlineScript))
        {
            String dbScript = inlineScript;

            // This runs with an empty inline script only when the name has the scheme, so the
            // substring is in range and yields the database key.
            if (BooleanUtils.isEmpty(dbScript))
                dbScript = StringUtils.readDatabaseScript(feedCache, effectiveName.substring("database://".length()));

            if (!BooleanUtils.isEmpty(dbScript))
            {
                ScriptParser parser = new ScriptParser(null);

                parser.parse(null, effectiveName, dbScript, null, null);

                ChannelItem info2 = parser.holder.getInfo();

                // Only the mask is set on this path; the type filter stays as the parser produced
                // it.
                info2.setMask(settings.getString("mask"));
                info2.writeTo(feedCache);

                return;
            }
        }

        OperationEntry classInfo = null;

        // An explicit info_xml skips every lookup, and the feed is built straight from that text.
        if ((infoXmlOverride != null) && (infoXmlOverride.length() != 0))
        {
            ChannelItem ci = new ChannelItem(null, effectiveName);

            ci.setType(comparisonMode);
            ci.setMask(settings.getString("mask"));
            ci.setInfoXml(infoXmlOverride);
            ci.writeTo(feedCache);

            return;
        }
        else if ((assemblyName == null) || (assemblyName.length() == 0))
        {
            OperationRegistry cd = new OperationRegistry();

            cd.loadDefaults(feedCache);

            // An alias, when one exists, replaces the requested name; the result is lowercased and
            // searched first under a fixed prefix, then bare.
            String aliasName = OperationAliases.resolve(opName);

            if (aliasName != null)
                opName = aliasName;

            opName = opName.toLowerCase();

            classInfo = cd.find("rssbus." + opName);

            if (classInfo == null)
                classInfo = cd.find(opName);
        }
        else
        {
            OperationRegistry cd = new OperationRegistry();

            // With an assembly given, only that assembly is loaded and searched, by the lowercased
            // name with no alias or prefix step.
            String assemblyPath = OperationRegistry.resolveAssemblyPath(feedCache, assemblyName);

            cd.loadAssembly(new File(assemblyPath));

            classInfo = cd.find(opName.toLowerCase());
        }

        if (classInfo == null)
        {
            String opText = StringUtils.mapPath(feedCache, effectiveName);

            String scriptPath = StringUtils.findScriptPath(opText);

            if (StringUtils.isEmpty(scriptPath))
                scriptPath = opText;

            String scriptKey = PathUtils.getBaseName(scriptPath) + "." + PathUtils.getExtension(scriptPath);

            // A cached, parsed script under the name-plus-extension key is reused; otherwise the
            // file is parsed fresh below.
            if (feedCache.getScriptCache().lookup(scriptKey, 5) != null)
            {
                Script script = feedCache.getScript(scriptKey);

                if ((script != null) && (script.getParsed() != null))
                {
                    ChannelItem info = script.getParsed().getInfo();

                    if (info == null)
                        throw new CacheException("rsb:getinfo", "Operation " + opName + " which is an RSBScript operation does not define info.");

                    info.setType(comparisonMode);
                    info.setMask(settings.getString("mask"));
                    info.writeTo(feedCache);

                    return;
                }
            }

            // Any failure in this block, including the missing-info CacheException thrown inside
            // it, is replaced by the generic not-found error.
            try
            {
                ScriptParser cd2 = new ScriptParser(opText);

                cd2.load();

                if (cd2.holder == null) return;

                ChannelItem info = cd2.holder.getInfo();

                if (info == null)
                    throw new CacheException("rsb:getinfo", "Operation " + opName + " which is an RSBScript operation does not define info.");

                info.setType(comparisonMode);
                info.setMask(settings.getString("mask"));
                info.writeTo(feedCache);

                return;
            }
            catch (Throwable ee)
            {
                throw new CacheException("rsb:getinfo", "Operation " + opName + " was not found or it does not define Info.");
            }
        }

        // Reached only when a registered class was found; its info comes from instantiating that
        // class in loadInfoText.
        ChannelItem info = new ChannelItem(null, effectiveName);

        info.setType(comparisonMode);
        info.setMask(settings.getString("mask"));
        info.setInfoXml(loadInfoText(classInfo));
        info.writeTo(feedCache);
    }

    /**
     * Instantiates the class named in the entry, which must implement Command, and returns its
     * info XML; any failure, such as an unknown class name or a failing constructor, ends in a
     * CacheException naming the class.
     */
    private String loadInfoText(OperationEntry opInfo) throws CacheException
    {
        try
        {
            Command operation = (Command)ObjectFactory.newInstance(Class.forName(opInfo.getClassName()));

            String info = operation.getInfoXml();

            // The text is encoded with the platform default charset and decoded as UTF-8, so it
            // comes back unchanged only when the default is UTF-8.
            return new String(info.getBytes(), "UTF-8");
        }
        catch (Throwable ex)
        {
        }

        throw new CacheException("rsb:getinfo", "Could not load operation " + opInfo.getClassName());
    }
}
