/*
 * Callback base for a loop driver such as GroupCollection.foreachValues, which calls inLoop per
 * item and stops once the break flag is set.
 */
package com.obsavel.smilescard.utilities;

public abstract class Foreach<TItem>
{
	private boolean isBreak;
	private Object result;
	
	
	public Foreach() {}
	
	
	public abstract void inLoop(TItem item);
	
	
	public void breakLoop()
	{
		isBreak = true;
	}
	
	public <TResult> void  breakLoop(TResult returnValue)
	{
		isBreak = true;
		result = returnValue;
	}
	
	public <TResult> TResult getResult(TResult defValue)
	{
		// A null result, including a break given null, yields defValue; the cast is unchecked.
		return result != null ? (TResult)result : defValue;
	}
	
	public boolean isBreak()
	{
		return isBreak;
	}
}
