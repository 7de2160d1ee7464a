/*
 * Named decoder entry holding an ordered list of FSElement items. Both constructors start with an
 * empty list, and items can be appended, inserted at a position, read by position or number, or
 * cleared.
 */
package lasse.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Fahrstr extends lasse.model.Dekoder implements Serializable{
	private ArrayList maNrs;
	
	public Fahrstr(){
		setName("Neue Fahrstraße");
		maNrs=new ArrayList();
		}
	
	public Fahrstr(String name){
		setName(name);
		maNrs=new ArrayList();
	}
	
	public void addFSE(FSElement fse){
		maNrs.add(fse);
		}
	
	public void addFSE(int pos,FSElement fse){
		maNrs.add(pos,fse);
		}
	public void clearFSEs(){
		maNrs.clear();
		}
	

	/**
	 * Positions at or past the end give null instead of an exception.
	 */
	public FSElement getFSE(int pos){
		if (pos<maNrs.size()){
			return ((FSElement)maNrs.get(pos));
			}
		else{
			return null;
			}
		}
	public int getMACount(){
		return maNrs.size();
		}
	/**
	 * Linear scan that returns the first element with the given number, or null if none matches.
	 */
	public FSElement getFSEbyNr(int nummer){
		for (int i=0;i<maNrs.size();i++){
			if (nummer==((FSElement)maNrs.get(i)).getNummer()){
				return (FSElement)maNrs.get(i);
				}
			}
		return null;
		}

}
