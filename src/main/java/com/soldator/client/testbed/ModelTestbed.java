/*
 * Runs one model test case described by the variable map that initialize fills from the command
 * line. It builds a device data object and runs the access, raw and named updaters over it. It
 * then builds two copies of the model from the input mapper: one to edit and one kept as the
 * device first reported it. The named elements of the edited copy are removed, added, set or
 * shuffled. The model is then pushed back through the output mapper and re-read when needed. Last,
 * the listed element values are compared with the expected ones and a pass/fail report is printed.
 */
package com.soldator.client.testbed;

import com.soldator.driver.data.DeviceAccessData;
import com.soldator.driver.data.DeviceCompositeData;
import com.soldator.driver.data.DeviceDataUpdater;
import com.soldator.driver.model.CollectionModelElement;
import com.soldator.driver.model.ModelElement;
import com.soldator.driver.model.ModelElementDescriptionStream;
import com.soldator.driver.model.ModelElementFactory;
import com.soldator.driver.model.mapper.InputMapper;
import com.soldator.driver.model.mapper.OutputMapper;
import com.soldator.service.DriverManager;
import com.soldator.util.RenditionUncheckedException;
import com.soldator.util.VersionSupport;
import com.soldator.util.log.Log;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Testbed for running tests against Rendition models.
 * 
 */
public class ModelTestbed
        extends Testbed {

    /**
     * Main entry point for application.
     * 
     * @param args
     *            The command line Strings, passed on to the testbed initialization.
     */
    public static void main(String[] args) {
        // Any exception escaping run, including the RenditionUncheckedException that run wraps its
        // errors in, is reported here as an unexpected result with its stack trace rather than as
        // a test failure.
        try {
            ModelTestbed app = new ModelTestbed();
            app.run(args);
        } catch (Exception e) {
            System.out.println(TEST_COMPLETE_MESSAGE + UNEXPECTED_RESULT_MESSAGE);
            e.printStackTrace();
        }
    }

    /**
     * Every stage reads its input from m_variables, so the order of the stages below matters:
     * edits need the populated model, and the checks read the model after any push and re-parse.
     */
    private void run(String[] args) {
        DeviceCompositeData data = null;
        try {
            initialize(args);
            // Created before anything else so the finally block can close its device connection
            // even when a later stage throws.
            data = new DeviceCompositeData(0, Calendar.getInstance().getTime(),
                    true);
            Log.getLog("Test/Testbed").info(null,
                    "Testbed: instantiated data object.");

            // pre-populate the access data updater from the Access.* variables
            Map defaultAccessVars = new HashMap();
            Iterator varIter = m_variables.keySet().iterator();
            while (varIter.hasNext()) {
                String key = (String) varIter.next();
                // Only keys that begin with "Access." are taken, and the 7-character prefix is
                // stripped, so "Access.user" is stored under "user".
                if (key.indexOf("Access.") == 0) {
                    defaultAccessVars.put(key.substring(7), m_variables.get(key));
                }
            }

            Log.getLog("Test/Testbed").debug(null,
                    "Testbed: found access variables " + defaultAccessVars);
            // The internal access updater is run only when at least one Access.* variable exists,
            // and it receives the variables nested under the key Integer 0.
            if (defaultAccessVars.size() > 0) {
                DeviceAccessData accessData = (DeviceAccessData) data.getStoredDataByTag("access");
                DeviceDataUpdater accessUpdater = accessData.getUpdater("InternalUpdater");
                Map accessVars = new HashMap();
                accessVars.put(new Integer(0), defaultAccessVars);
                accessUpdater.updateData(accessVars);
            }

            // Looked up even when skipped, because the same updater is reused to re-read the
            // device after a push.
            DeviceDataUpdater rawDataUpdater = data.getUpdater("RawDataUpdater");

            boolean skipRawUpdater = false;
            // Only the exact string "true" skips the raw update; any other value, or no value,
            // lets the device be read.
            if ((m_variables.get("SkipRawUpdater") != null)
                    && m_variables.get("SkipRawUpdater").equals("true")) {
                skipRawUpdater = true;
            }
            if (!skipRawUpdater) {
                rawDataUpdater.updateData(m_updaterVariables);
                Log.getLog("Test/Testbed").info(null,
                        "Testbed: retrieved data from device.");
            }

            // pre-populate the other data updaters, the list of
            // updaters is expected to have the format:
            // Updater[i]=updater_name
            // then each variable for each updater will be of the format
            // Updater.updater_name.parameter=value
            Map updaters = new HashMap();
            int updaterIndex = 0;
            boolean notDone = true;
            // Updater names are read from Updater[0], Updater[1] and so on, stopping at the first
            // missing index, so an entry after a gap in the numbering is never seen.
            while (notDone) {
                String updaterKey = (String) m_variables.get("Updater[" + (updaterIndex++) + "]");
                if (updaterKey != null) {
                    Map updaterMap = new HashMap();
                    // A name listed twice gets a fresh map with the same parameters, so it still
                    // runs once.
                    updaters.put(updaterKey, updaterMap);
                    Log.getLog("Test/Testbed").debug(null,
                            "Testbed: found updater specification " + updaterKey);

                    varIter = m_variables.keySet().iterator();
                    while (varIter.hasNext()) {
                        String key = (String) varIter.next();
                        if (key.indexOf("Updater." + updaterKey + ".") == 0) {
                            // Skips "Updater." (8 chars), the updater name and the dot after it,
                            // so "Updater.foo.bar" with name "foo" gives key "bar". Because the
                            // dot after the name is part of the match, a name "foo" does not
                            // claim the variables of an updater named "foobar".
                            String mapKey = key.substring(8 + updaterKey.length() + 1);
                            String value = (String) m_variables.get(key);
                            updaterMap.put(mapKey, value);
                            Log.getLog("Test/Testbed").debug(
                                    null,
                                    "Testbed: added updater " + updaterKey + " mapping " + mapKey
                                            + " with value " + value);
                        }
                    }
                } else {
                    notDone = false;
                }
            }

            // Updaters run in HashMap iteration order, not in the order of their Updater[i]
            // indices, so a test must not depend on one updater running before another.
            varIter = updaters.keySet().iterator();
            while (varIter.hasNext()) {
                String updaterName = (String) varIter.next();
                DeviceDataUpdater updater = data.getUpdater(updaterName);
                updater.updateData((Map) updaters.get(updaterName));
                Log.getLog("Test/Testbed").debug(null,
                        "Testbed: ran updater " + updaterName);
            }
            Log.getLog("Test/Testbed").info(null,
                    "Testbed: ran prepopulating updaters.");

            // instantiate the model object and populate it
            String modelName = (String) m_variables.get("model");
            String modelVersion = (String) m_variables.get("model_version");
            // A missing or empty model_version defaults to "1.0.0", and the standardized form is
            // used in the support check and in every driver resource name below.
            if ((modelVersion == null) || (modelVersion.length() == 0)) {
                modelVersion = "1.0.0";
            }
            modelVersion = VersionSupport.standardizeVersionString(modelVersion);
            // Fails fast before any model is built when the driver does not support this model
            // name and version.
            if (!DriverManager.getDriverManager().isModelSupported(0, modelName, modelVersion)) {
                throw new RenditionUncheckedException("Model " + modelName + "("
                        + modelVersion + ") is not supported for driver "
                        + System.getProperty("TestbedDriverName"));
            }
            Log.getLog("Test/Testbed").info(null,
                    "Testbed: confirmed model is supported by driver.");

            // Driver resources are located by naming convention: model name, standardized version
            // and a suffix, e.g. ModelDescription, InputMapper or OutputMapper.
            ModelElementDescriptionStream modelDesc = DriverManager.getDriverManager()
                    .getModelDescriptionStream(modelName + "_" + modelVersion + "_ModelDescription",
                            0, modelName);
            Log.getLog("Test/Testbed").info(null,
                    "Testbed: retrieved model driver for model " + modelName);

            ModelElement model = ModelElementFactory.create(0, modelName, modelVersion,
                    modelDesc);
            // We also create a model instance to hold the model populated from the
            // device as received. The originalModel is passed to the outputMapper
            // and used for shuffling collection elements.
            ModelElement originalModel = ModelElementFactory.create(0, modelName, modelVersion,
                    modelDesc);
            Log.getLog("Test/Testbed").info(null,
                    "Testbed: constructed model " + modelName);

            InputMapper inputMapper = DriverManager.getDriverManager().getInputMapper(
                    modelName + "_" + modelVersion + "_InputMapper", 0, modelName);
            // Masking is passed on only when the variable is present, so the mapper's own setting
            // is left alone otherwise.
            if (m_variables.containsKey("masking")) {
                inputMapper.setMasking((String) m_variables.get("masking"));
            }
            inputMapper.setData(data);
            Log.getLog("Test/Testbed").info(null,
                    "Testbed: retrieved input mapper driver for model " + modelName);

            model.populate(inputMapper);
            // Both models are filled from the same mapper and data, so they start equal; only
            // model is edited below, and originalModel stays as the device reported it.
            originalModel.populate(inputMapper);
            Log.getLog("Test/Testbed").info(null,
                    "Testbed: populated model " + modelName + " via input mapper");

            // remove any elements that are to be removed, each one has a variable with
            // key removeElementName[i] and value of the model element name
            int removeElementIndex = 0;
            boolean notDone1 = true;
            while (notDone1) {
                String key = "removeElementName[" + removeElementIndex + "]";
                String elementName = (String) m_variables.get(key);
                // Entries are read from removeElementName[0] upward until the first missing index.
                if (elementName != null) {
                    // element to remove, we expect model/path.whatever.n
                    // where n is the index to remove
                    int lastDotIndex = elementName.lastIndexOf('.');
                    // A name without a dot has no index to remove, so the whole test case is
                    // aborted.
                    if (lastDotIndex == -1) {
                        throw new RenditionUncheckedException("Cannot remove element with name "
                                + elementName);
                    }
                    // For "model/path.items.3" this yields index 3 and collection
                    // "model/path.items"; a non-numeric suffix throws NumberFormatException, which
                    // run turns into its wrapped error.
                    int index = Integer.valueOf(elementName.substring(lastDotIndex + 1));
                    elementName = elementName.substring(0, lastDotIndex);
                    ModelElement element = model.getContainedElement(elementName);
                    // A name that does not resolve to a collection is skipped silently rather than
                    // failing the test.
                    if ((element != null) && (element instanceof CollectionModelElement)) {
                        CollectionModelElement coll = (CollectionModelElement) element;
                        coll.removeModelElement(index);
                        Log.getLog("Test/Testbed").debug(null,
                                "Testbed: removed element " + elementName + "." + index);
                    }
                    // The counter advances even when nothing was removed, so it counts the entries
                    // read, and the log line below reports whenever any were listed.
                    removeElementIndex++;
                } else {
                    notDone1 = false;
                }
            }
            if (removeElementIndex > 0) {
                Log.getLog("Test/Testbed").info(null, "Testbed: removed specified elements.");
            }
            // add any elements that are to be added, each one has a variable with
            // key addElementName[i] and value of the model element name
            int addElementIndex = 0;
            boolean notDone2 = true;
            while (notDone2) {
                String key = "addElementName[" + addElementIndex + "]";
                String elementName = (String) m_variables.get(key);
                if (elementName != null) {
                    ModelElement element = model.getContainedElement(elementName);
                    if ((element != null) && (element instanceof CollectionModelElement)) {
                        CollectionModelElement coll = (CollectionModelElement) element;
                        // The new member is a structural clone of the collection's content
                        // template and is appended to the collection; non-collection names are
                        // skipped as with removal.
                        ModelElement collElement = coll.getContentTemplate().cloneStructure(
                                true);
                        coll.addModelElement(collElement);
                        Log.getLog("Test/Testbed").debug(null,
                                "Testbed: add element " + elementName);
                    }
                    addElementIndex++;
                } else {
                    notDone2 = false;
                }
            }
            if (addElementIndex > 0) {
                Log.getLog("Test/Testbed").info(null, "Testbed: added specified elements.");
            }

            // set any elements that are to be set, each one has a variable with
            // key setElementName[i] and a matching setElementValue[i]
            Map setElements = new HashMap();
            int setElementIndex = 0;
            boolean notDone3 = true;
            // Name and value entries must come in pairs; reading stops at the first index that
            // lacks either one.
            while (notDone3) {
                String key = "setElementName[" + setElementIndex + "]";
                String elementName = (String) m_variables.get(key);
                if (elementName != null) {
                    key = "setElementValue[" + setElementIndex + "]";
                    String elementValue = (String) m_variables.get(key);
                    if (elementValue != null) {
                        // If the same element name appears at two indices, the later value
                        // replaces the earlier one, and the elements are then set in HashMap
                        // order.
                        setElements.put(elementName, elementValue);
                        setElementIndex++;
                    } else {
                        notDone3 = false;
                    }
                } else {
                    notDone3 = false;
                }
            }
            Log.getLog("Test/Testbed").debug(null,
                    "Testbed: found the following elements to set " + setElements);

            if (setElements.size() > 0) {
                varIter = setElements.keySet().iterator();
                while (varIter.hasNext()) {
                    String elementName = (String) varIter.next();
                    Object elementValue = setElements.get(elementName);
                    ModelElement element = model.getContainedElement(elementName);
                    // Unlike remove and add, an unknown element name here aborts the test case.
                    if (element == null) {
                        throw new RenditionUncheckedException("Element named " + elementName
                                + " not found");
                    }
                    model.getContainedElement(elementName).setValue(elementValue);
                    Log.getLog("Test/Testbed").info(null,
                            "Testbed: set element " + elementName + " to " + elementValue);
                }
                Log.getLog("Test/Testbed").info(null,
                        "Testbed: set all elements in model.");
            }

            // Shuffle the collection elements named by shuffleElementName[i]
            // to match their order in the original model.
            int shuffleElementIndex = 0;
            boolean notDone4 = true;
            // Each listed collection in the edited model is reordered against the same-named
            // element of originalModel; this runs after removals, additions and sets, so the
            // edited content is what gets reordered.
            while (notDone4) {
                String key = "shuffleElementName[" + shuffleElementIndex + "]";
                String elementName = (String) m_variables.get(key);
                if (elementName != null) {
                    ModelElement element1 = originalModel.getContainedElement(elementName);
                    ModelElement element2 = model.getContainedElement(elementName);
                    CollectionModelElement.shuffleElementsToMatch(element1, element2);
                    shuffleElementIndex++;
                } else {
                    notDone4 = false;
                }
            }

            // commit our potentially changed model to the device
            String doPush = (String) m_variables.get("doPush");
            // A push happens whenever any element was set, or when doPush is exactly "true", so
            // set-only tests push without asking.
            if ((setElements.size() > 0) || ((doPush != null) && doPush.equals("true"))) {
                String option = (String) m_variables.get("option");
                Log.getLog("Test/Testbed").debug(null, "Testbed: option is " + option);

                OutputMapper outputMapper = DriverManager.getDriverManager().getOutputMapper(
                        modelName + "_" + modelVersion + "_OutputMapper", 0, modelName);
                // The option may be null when the variable is absent; it is passed to the mapper
                // as is.
                outputMapper.setOption(option);
                // The output mapper gets both the edited model and the unedited originalModel.
                outputMapper.initialize(data, null, model, originalModel);
                Log.getLog("Test/Testbed").debug(null, "Testbed: initialized output mapper");

                model.commit(outputMapper);
                // Cached parsers are cleared after the commit so later reads parse the data again
                // instead of reusing results from before the push.
                data.clearCachedParsers();
                Log.getLog("Test/Testbed").debug(null, "Testbed: executed push");

                // Only configuration models are re-read from the device after a push, and only
                // when the raw updater was not skipped; other model types are re-parsed from the
                // data already held.
                if (modelDesc.getModelType().equals("configuration")
                        && !skipRawUpdater) {
                    rawDataUpdater.updateData(m_updaterVariables);
                    data.clearCachedParsers();
                }
                // re-parse
                inputMapper.setData(data);
                // Only model is repopulated; originalModel keeps the values from before the push.
                model.populate(inputMapper);
                Log.getLog("Test/Testbed").info(null,
                        "Testbed: pushed the model and repopulated");
            }

            // now run the tests over the model, we expect:
            // getElementName[i]
            // getElementValue[i]
            // for each element
            int elementIndex = 0;
            // Starts true, so a test case with no getElementName entries reports success.
            boolean totalSuccess = true;
            int testCaseIndex = 1;
            List results = new Vector();
            boolean notDone5 = true;
            while (notDone5) {
                String key = "getElementName[" + elementIndex + "]";
                String elementName = (String) m_variables.get(key);
                if (elementName != null) {
                    key = "getElementValue[" + elementIndex + "]";
                    // A missing expected value is allowed and means any non-blank value passes.
                    String expectedValue = (String) m_variables.get(key);

                    Log.getLog("Test/Testbed").debug(null,
                            "Testbed: checking value of element " + elementName);

                    ModelElement modelElement = model.getContainedElement(elementName);
                    Object modelValueObject = null;
                    if (modelElement != null) {
                        modelValueObject = model.getContainedElement(elementName).getValue();
                    }
                    String modelValue = null;
                    if (modelValueObject != null) {
                        // Map values are rendered with their keys sorted by string form so the
                        // report text is stable across runs. For example, {2=b, 10=a} renders as
                        // "size=2", then "{10=a}", then "{2=b}", each on its own line, because
                        // "10" sorts before "2" as text. Keys with the same string form share one
                        // sorted entry, but the size line still counts them all.
                        if (modelValueObject instanceof Map) {
                            Map modelValueMap = (Map) modelValueObject;
                            Map keysMap = new TreeMap();
                            varIter = modelValueMap.keySet().iterator();
                            while (varIter.hasNext()) {
                                Object mapkey = varIter.next();
                                keysMap.put(mapkey.toString(), mapkey);
                            }
                            modelValue = "size=" + modelValueMap.size() + '\n';
                            varIter = keysMap.keySet().iterator();
                            while (varIter.hasNext()) {
                                String mapk = (String) varIter.next();
                                modelValue += "{" + mapk + "=" + modelValueMap.get(keysMap.get(mapk))
                                        + "}" + '\n';
                            }
                        } else {
                            modelValue = modelValueObject.toString();
                        }
                    }
                    // Advanced before the report is built, so elementIndex already equals the
                    // 1-based number used in the log line below.
                    elementIndex++;

                    boolean success = true;
                    String report = "test " + (testCaseIndex++) + " (" + elementName + "): ";
                    String found = modelValue;
                    String expected = expectedValue;

                    // check the values for the different null & empty cases
                    if (modelValue == null) {
                        if (expectedValue == null) {
                            expected = "<Any value>";
                        }
                        found = "<No value found>";
                        success = false;
                    } else if (expectedValue == null) {
                        expected = "<Any value>";
                        if (modelValue.length() == 0) {
                            found = "<Blank string>";
                            success = false;
                        } else {
                            success = true;
                        }
                    } else {
                        // Otherwise the match must be exact, including case and any newlines in a
                        // rendered map.
                        success = expectedValue.equals(modelValue);
                    }

                    if ((success)) {
                        report += "Passed";
                    } else {
                        report += "Failed";
                        totalSuccess = false;
                    }

                    // Hex dumping changes only the report text and runs after success is decided,
                    // so it also applies to placeholders such as "<Any value>".
                    if ((m_variables.get("dumpAsHex") != null)
                            && m_variables.get("dumpAsHex").equals("true")) {
                        expected = dumpWithHex(expected);
                        found = dumpWithHex(found);
                    }
                    report += "\n\tExpected: " + expected + "\n\tReceived: " + found + "\n";

                    results.add(report);
                    Log.getLog("Test/Testbed").info(null,
                            "Testbed: test " + elementIndex + " success is " + success);
                    Log.getLog("Test/Testbed").debug(null, "Testbed: " + report);
                } else {
                    notDone5 = false;
                }
            }

            // The overall result line is printed before the individual reports, and a single
            // failed check marks the whole case as failed.
            System.out.print(TEST_COMPLETE_MESSAGE);
            if (totalSuccess) {
                System.out.println(SUCCESS_RESULT_MESSAGE);
            } else {
                System.out.println(FAILURE_RESULT_MESSAGE);
            }
            Iterator resultIter = results.iterator();
            while (resultIter.hasNext()) {
                System.out.println((String) resultIter.next());
            }

        }
        catch (Exception e) {
            // Every failure, including the explicit not-supported and not-found errors, is
            // rewrapped here with a common message and the original as its cause.
            throw new RenditionUncheckedException(
                    "Error in processing model test case.", e);
        }
        // clean up our data objects
        finally {
            // Runs on success and on failure; a close error is only printed so that it cannot hide
            // the original exception.
            if (data != null) {
                data.clearCachedParsers();
                if (data.getDeviceAccess() != null) {
                    try {
                        data.getDeviceAccess().closeConnection();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
