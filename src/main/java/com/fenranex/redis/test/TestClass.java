/*
 * Entry point that prints one fixed line to standard output and then exits.
 */
package com.fenranex.redis.test;

public class TestClass
{
	
	public static void main(String[] args)
	{
		System.out.println("running jar");
	}
}
