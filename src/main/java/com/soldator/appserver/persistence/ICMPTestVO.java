/*
 * Collects the executed ICMP commands of a test model as a list of ExecutedICMPCommandVO and
 * renders them as plain text. Either constructor passes a root element to create, which reads the
 * "results" collection and wraps each entry; toString then walks that list.
 */
package com.soldator.appserver.persistence;

import com.soldator.dib.Model;
import com.soldator.driver.model.ModelElement;
import com.soldator.util.log.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class ICMPTestVO extends ModelVO {
	
	private List m_results;
	
	public ICMPTestVO(Model model) {
		ModelElement rootElement = model.getRootElement();
		Log.getLog("API/CLI/Formatting").trace(this,"[constructor()] rootElement: "+rootElement.toString());

		create(rootElement);
	}
	
	public ICMPTestVO(ModelElement rootElement) {
		create(rootElement);
	}
	
	public List getResults() { return m_results; }
		
	private void create(ModelElement rootElement) {
		extractResults(rootElement);
		Log.getLog("API/CLI/Formatting").trace(this,"[create()] extracted results.");
	}	
	
	private void extractResults(ModelElement rootElement) {
		
		// The "results" value must be a Collection of ModelElements. A missing element throws a
		// NullPointerException, and any other entry type a ClassCastException. One bad entry stops
		// the whole object from being built.
		Collection resultsFromModel = (Collection)rootElement.getContainedElement("results").getValue();
		List results = new ArrayList(resultsFromModel.size());
		Iterator it = resultsFromModel.iterator();
		while(it.hasNext()) {
			ModelElement resultsElement = (ModelElement)it.next();
			
			ExecutedICMPCommandVO curResult = new ExecutedICMPCommandVO(resultsElement);
			results.add(curResult);
		}
		m_results = results;
		
	}
	
	/* Plain-text summary of every executed command and its output. */
	public String toString() {
		List results = getResults();
		StringBuffer resultsBuffer = new StringBuffer();
		// Each command adds four lines and a blank one; type T at address A gives "Command Run: T
		// A", then "Result:", "Command Output:" and the capture. No results give "".
		Iterator it = results.iterator();
		while(it.hasNext()) {
			ExecutedICMPCommandVO curResultsEntry = (ExecutedICMPCommandVO)it.next();
			resultsBuffer.append("Command Run: ").append(curResultsEntry.getTestType()).append(" ").append(curResultsEntry.getAddress());
			resultsBuffer.append("\n");
			resultsBuffer.append("Result: ").append(curResultsEntry.getStatus());
			resultsBuffer.append("\n");
			resultsBuffer.append("Command Output: ").append("\n").append(curResultsEntry.getCapture());
			resultsBuffer.append("\n\n");
		}
		return resultsBuffer.toString();
	}

}
