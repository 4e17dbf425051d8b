package com.fenrovex.xml.stream.common;

import com.fenrovex.xml.namespace.NamespaceContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NamespaceContextImpl extends XMLScopeManager
	implements NamespaceContext {
	
	public String getNamespaceURI(String prefix) {
		String tmpURI = super.lookupNamespace(prefix);
		// An unbound prefix yields the empty string, not null.
		return (tmpURI == null)? "" : tmpURI;
	}

	public String getPrefix(String namespaceURI) {
		return super.lookupPrefix(namespaceURI);
	}

	public Iterator getPrefixes(String namespaceURI) {

		//Preparing the array into which prefixes are written.
		//*xmlns = "http://www.w3.org/2000/xmlns/" is reserved as
		//* namespace URI.
		List prefixes = new ArrayList();
		if (namespaceURI == null) {
			throw new IllegalArgumentException();
		}

		// The reserved URIs yield only their fixed prefix, with no scan.
		if(namespaceURI.equals("http://www.w3.org/XML/1998/namespace")){
			//*xml = "http://www.w3.org/XML/1998/namespace" is
			//* special for xml.
			prefixes.add("xml");
		}else if(namespaceURI.equals("http://www.w3.org/2000/xmlns/")){
			//*xmlns = "http://www.w3.org/2000/xmlns/" is
			//* special for xmlns.
			prefixes.add("xmlns");
		}else{
			// Entries are prefix/URI pairs with the prefix at the even index, and the last pair
			// starts two below namespaceArrayIndex. The newest pairs come first; for example,
			// index 4 checks pairs at 2, then 0.
			int startIndex = namespaceArrayIndex - 2;
			for(int i = startIndex; i >= 0; i -= 2)
			{
				if(namespaceURI.equals(namespaceArray[i+1])){
					prefixes.add(namespaceArray[i]);
				}
			}
		}
		return prefixes.iterator();
	}
}
