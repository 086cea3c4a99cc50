package com.soldator.appserver.persistence;

import com.soldator.dib.DeviceData;
import com.soldator.dib.Model;
import com.soldator.driver.model.CollectionModelElement;
import com.soldator.driver.model.ModelElement;
import com.soldator.util.Message;
import com.soldator.util.RenditionUncheckedException;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

/**
 * The base of the value objects read from a model of a device: the elements the value object
 * shows are taken out of the model once, when it is made.
 */
public abstract class ModelVO extends BaseVO {

	/**
	 * Makes the model of the type from the device data: the data block of that type holds the
	 * model's elements as YAML. A mapping is an element holding the elements it names, and its value
	 * is the map of each key (as an element; a key that is itself a mapping is an element holding
	 * those elements) to that element; a sequence is a collection of elements; any other value is
	 * an element with that value as text. The model "BasicIP", for example:<pre>
	 * dns: [192.0.2.53]
	 * domainList: [example.com]
	 * defaultGateway: 192.0.2.1
	 * ports:
	 *   Ethernet0: {portType: ethernet, portDescription: uplink, address: 192.0.2.10, mask: 255.255.255.0}
	 * </pre>
	 */
	protected Model makeModel(String modelType, DeviceData data) {
		Object text = data.getValues().get(modelType);
		if (text == null) {
			throw new RenditionUncheckedException(Message.get("appserver/persistence/no_model", modelType,
				new Integer(data.getDeviceId())));
		}
		Object tree = new Yaml(new SafeConstructor(new LoaderOptions())).load(text.toString());
		return new Model(data.getDeviceId(), makeElement(modelType, tree));
	}

	private static ModelElement makeElement(String name, Object value) {
		if (value instanceof Map) {
			ModelElement element = new ModelElement(name);
			Map entries = new LinkedHashMap();
			for (Map.Entry entry : ((Map<?,?>) value).entrySet()) {
				String key = String.valueOf(entry.getKey());
				ModelElement contained = makeElement(key, entry.getValue());
				element.addElement(contained);
				entries.put(makeElement(key, entry.getKey()), contained);
			}
			element.setValue(entries);
			return element;
		}
		if (value instanceof List) {
			CollectionModelElement collection = new CollectionModelElement(name, new ModelElement(name));
			for (Object item : (List) value) {
				collection.addModelElement(makeElement(name, item));
			}
			return collection;
		}
		ModelElement element = new ModelElement(name);
		element.setValue(value == null ? null : String.valueOf(value));
		return element;
	}
}
