package com.soldator.appserver.persistence;

import com.soldator.dib.Model;
import com.soldator.driver.model.ModelElement;
import com.soldator.formatting.VOFormatter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Adds a primary address/mask pair and secondary pairs to the generic port fields.
 */
public class IPPortVO extends GenericPortVO {


	private AddressPair m_addressPair;
	private Collection m_secondaryAddr;

	public IPPortVO(Model model) {
		super(model);
		ModelElement rootElement = model.getRootElement();
		// Calls the private create of this class, not the superclass one, so the generic fields
		// are already filled by super.
		create(rootElement);
	}

	public IPPortVO(ModelElement rootElement) {
		super(rootElement);
		create(rootElement);
	}
	
	public AddressPair getAddressPair() {
		return m_addressPair;
	}
	
	public Collection getSecondaryAddr(){
		return m_secondaryAddr;
	}

	private void create(ModelElement rootElement) {
		extractAddressPair(rootElement);
		extractSecondaryAddr(rootElement);
	}

	private void extractAddressPair(ModelElement rootElement) {
		
		// Missing address or mask elements leave an empty string, so the pair is always created.
		String address = ""; // Variables in which address and subnet masks will be placed
		String mask = "";
		
		// Check if model is populated with configuration data
		ModelElement addressFromModel = rootElement.getContainedElement("address");
		ModelElement maskFromModel = rootElement.getContainedElement("mask");

		if(addressFromModel != null){
			address = VOFormatter.makeString(addressFromModel.getValue());
		}
		
		if(maskFromModel != null){
			mask = VOFormatter.makeString(maskFromModel.getValue());
		}
		
		m_addressPair = new AddressPair(address, mask);
	}
	
	private void extractSecondaryAddr(ModelElement rootElement){

		/* The elements in the secondary address collection are
		 * ModelElements, each holding an address and a mask.
		 */ 
		
		Collection secondaryAddrFromModel =
			(Collection)rootElement.getContainedElement("secondaryAddr");

		
		// VO variable that will be set
		// Contained in method so in case of bad data there is still a valid Collection
		Collection secondaryAddr = new ArrayList();

		if(secondaryAddrFromModel != null){
			
			secondaryAddr = new ArrayList(secondaryAddrFromModel.size());
			Iterator it = secondaryAddrFromModel.iterator();

			while(it.hasNext()){
				ModelElement me = (ModelElement)it.next();
				// Each secondary entry must contain both address and mask; a missing one throws.
				String address = VOFormatter.makeString(me.getContainedElement("address").getValue());
				String mask = VOFormatter.makeString(me.getContainedElement("mask").getValue());
				secondaryAddr.add(new AddressPair(address,mask));
			}
		}
			m_secondaryAddr = secondaryAddr;
	}

}
