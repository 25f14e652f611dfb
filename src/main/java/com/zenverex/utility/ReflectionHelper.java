/*
 * Reads, writes and invokes members of an object by name through reflection, reporting failures
 * through JUnit Assert, which throws on fail. Each call first tries ObjectMap, a static cache of
 * the last Field or Method found under that name, and otherwise scans the members declared by the
 * object's own class (not its superclasses), caching the match before use. The cache is keyed by
 * name alone and shared across classes, so a cached member that does not fit the object raises
 * IllegalArgumentException, which is printed before the scan runs instead.
 */
package com.zenverex.utility;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import junit.framework.Assert;

public class ReflectionHelper {
	private static String TAG = "ReflectionHelper";
	/**
	 * Holds Field and Method objects; a scan that finds a member replaces the entry under its
	 * name, and no code removes entries.
	 */
	private static Map<String, Object> ObjectMap = new HashMap<String, Object>(); 
	
	public static Object getPrivateField( Object obj, String fieldName ) {
		Assert.assertNotNull( obj );
		
		Assert.assertNotNull( fieldName );
		
		Object result = null;
		
		// A Method cached under the same name fails this check, so the scan below runs and
		// replaces it with the Field.
		if (ObjectMap.get(fieldName) instanceof Field) {
			Field field = (Field) ObjectMap.get(fieldName);
			field.setAccessible(true);

			try {
				result = field.get(obj);
				return result;
		    } catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		
		// getDeclaredFields includes private fields but not inherited ones.
		Field[] fields = obj.getClass().getDeclaredFields();
		int i;
		for ( i=0; i<fields.length; i++ ) {
			if ( fieldName.equals( fields[i].getName() ) ) {
				try {
					ObjectMap.put(fieldName, fields[i]);
				    fields[i].setAccessible( true );
					result = fields[i].get( obj );
					break;
				} catch ( IllegalAccessException e ) {
					Assert.fail( "IllegalAccessException accessing " + fieldName );
				}
			}
		}
		
		// The loop leaves i below fields.length only through break, so equality means no declared
		// field had this name.
		if ( i==fields.length )
			Assert.fail( "Field '" + fieldName + "' not found" );
		
		return result;
	}
	
	public static Object invokePrivateMethod( Object obj, String methodName, Object[] methodArgs ) {
		Assert.assertNotNull( obj );
		
		Assert.assertNotNull( methodName );
		
		Assert.assertNotNull( methodArgs );
		
		Object result = null;
	
		// The cached Method is invoked without checking its parameter count; a mismatch in count
		// or type throws IllegalArgumentException, which is printed before the scan.
		if (ObjectMap.get(methodName) instanceof Method) {
			Method method = (Method) ObjectMap.get(methodName);
			method.setAccessible(true);

			try {
				result = method.invoke(obj, methodArgs);
				return result;
		    } catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				Assert.fail( "InvocationTargetException accessing " + methodName );
			}
		}
		
		Method[] methods = obj.getClass().getDeclaredMethods();
		int i;
		for ( i=0; i<methods.length; i++ ) {
			if ( methodName.equals( methods[i].getName() ) ) {
				Type[] types = methods[i].getGenericParameterTypes();
				// Overloads are told apart only by parameter count, so methodArgs of length 2
				// skips foo(int) and calls foo(int, String); with two overloads of equal count,
				// the first in getDeclaredMethods order is used, and an IllegalArgumentException
				// from invoke here reaches the caller.
				if ( types.length == methodArgs.length ) {
					
					try {
						ObjectMap.put( methodName, methods[i] );

						methods[i].setAccessible( true );
						result = methods[i].invoke( obj, methodArgs );
						break;
					} catch ( IllegalAccessException e ) {
						Assert.fail( "IllegalAccessException accessing " + methodName );
					} catch ( InvocationTargetException e ) {
						Assert.fail( "InvocationTargetException accessing " + methodName );
					}
				}
			}
		}
		
		// Equality means no method matched both the name and the argument count.
		if ( i==methods.length ) {
			Assert.fail( "Method '" + methodName + "' not found" );
			Log.getLogger().e( "Method '" + methodName + "' not found" );
		}
		return result;		
	}	
	
	public static void listPrivateMethod(Object obj) {
		Assert.assertNotNull( obj );
		
		Method[] methods = obj.getClass().getDeclaredMethods();
		for ( int i=0; i<methods.length; i++ ) {
				Log.getLogger().d( TAG, methods[i].getName() );
		}
		
	}
	
	public static void setPrivateFieldFloat( Object obj, String fieldName, float value ) {
		
		Assert.assertNotNull( obj );
		
		Assert.assertNotNull( fieldName );

		// setFloat succeeds only on a float or double field; an int field throws
		// IllegalArgumentException.
		if (ObjectMap.get(fieldName) instanceof Field) {
			Field field = (Field) ObjectMap.get(fieldName);
			field.setAccessible(true);

			try {
				field.setFloat(obj, value);
				return;
		    } catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		
		Field[] fields = obj.getClass().getDeclaredFields();
		int i;
		for ( i=0; i<fields.length; i++ ) {
			if ( fieldName.equals( fields[i].getName() ) ) {
				try {
					ObjectMap.put(fieldName, fields[i]);
				    fields[i].setAccessible( true );
				    // Unlike the cached path, an IllegalArgumentException from setFloat here is
				    // not caught.
				    fields[i].setFloat( obj, value );
					break;
				} catch ( IllegalAccessException e ) {
					Log.getLogger().e(e);
					Assert.fail( "IllegalAccessException accessing " + fieldName );
				}
			} 
		}
		
		if ( i==fields.length ) {
			Assert.fail( "Field '" + fieldName + "' not found" );
		}
	}
	
	public static void setPrivateFieldInt( Object obj, String fieldName, int value ) {
		
		Assert.assertNotNull( obj );
		
		Assert.assertNotNull( fieldName );

		if (ObjectMap.get(fieldName) instanceof Field) {
			Field field = (Field) ObjectMap.get(fieldName);
			field.setAccessible(true);

			try {
				// setInt accepts int, long, float and double fields by widening; a byte or short
				// field throws IllegalArgumentException.
				field.setInt(obj, value);
				return;
		    } catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		
		Field[] fields = obj.getClass().getDeclaredFields();
		int i;
		for ( i=0; i<fields.length; i++ ) {
			if ( fieldName.equals( fields[i].getName() ) ) {
				try {
				    ObjectMap.put(fieldName, fields[i]);

				    fields[i].setAccessible( true );
					fields[i].setInt( obj, value );
					break;
				} catch ( IllegalAccessException e ) {
					Assert.fail( "IllegalAccessException accessing " + fieldName );
				}
			}
		}
		
		if ( i==fields.length )
			Assert.fail( "Field '" + fieldName + "' not found" );		
	}
		
}
