/*
 * Converts between message bytes and objects whose public fields carry TiFieldAnnotation ids, in
 * both directions. getObject parses a TiMessage and copies each header into the field whose id
 * matches the header's type byte. getMessage walks the annotated fields and emits one header per
 * value, or one per list item. Both directions, and getFields, share a per-class table of 256
 * slots, cached by class name. Nested Object and ObjectArray fields recurse through getObject and
 * getBytes, and failures are logged and give null or an empty message.
 */
package com.brilerix.ticommon.tiutil;

import com.brilerix.ticommon.timessage.TiHeader;
import com.brilerix.ticommon.timessage.TiMessage;
import com.brilerix.ticommon.timessage.TiMessageParser;
import com.brilerix.ticommon.timessage.TiRequest;
import com.brilerix.ticommon.titrace.TiTracer;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class TiObjectConverter
{
	/**
	 * These are Class.getName() results compared in the switches: "[B" names byte[], and "int",
	 * "long" and "boolean" name primitive field types.
	 */
	public static final String BYTEARRAY = "[B";

	public static final String ARRAYLIST = "java.util.ArrayList";

	public static final String INTEGER = "java.lang.Integer";

	public static final String Int = "int";

	public static final String LONG = "java.lang.Long";

	public static final String Long = "long";

	public static final String STRING = "java.lang.String";

	public static final String BOOLEAN = "boolean";

	/**
	 * The type used when the caller gives none and the class has no TiClassAnnotation.
	 */
	private static final byte DEFAULT_MESSAGE_TYPE = 1;

	private static final TiTracer tracer = TiTracer.create(TiObjectConverter.class);

	@SuppressWarnings("unchecked")
	public static <E> E getObject(Class<E> clazz, byte[] content)
	{
		if (content == null)
		{
			return null;
		}
		try
		{
			TiMessage message = TiMessageParser.parse(content);
			if (message == null)
			{
				return null;
			}
			// A message with no headers gives null rather than an instance with all fields at
			// their defaults.
			if (message.getHeaders().size() == 0)
			{
				return null;
			}
			// This needs an accessible no-argument constructor. If it fails, the exception is
			// caught below and the method returns null.
			Object object = clazz.newInstance();

			Field[] fields;
			String key = clazz.getName();
			// The cache is a ConcurrentHashMap, so two threads may both build the table on first
			// use. The later put wins, and both tables hold the same fields.
			fields = _typeBuffer.get(key);
			if (fields == null)
			{
				// Only public fields are seen. The table has one slot per annotation id masked to
				// 0..255, and a later field with the same id replaces an earlier one.
				fields = clazz.getFields();
				Field[] fieldsBuffer = new Field[256];
				for (int ii = 1; ii <= fields.length; ii++)
				{
					TiFieldAnnotation annotation = fields[ii - 1].getAnnotation(TiFieldAnnotation.class);
					if (annotation != null)
					{
						fieldsBuffer[annotation.id() & 0xFF] = fields[ii - 1];
					}
				}
				_typeBuffer.put(key, fields = fieldsBuffer);
			}

			for (TiHeader header : message.getHeaders())
			{
				// Headers with a null value are skipped, so the field keeps whatever the
				// constructor set.
				if (header.getValue() == null)
				{
					continue;
				}
				// Masking matches the table built from ids: for example, a type byte of -1 becomes
				// slot 255.
				int type = header.getType() & 0xFF;
				if (type >= fields.length)
				{
					continue;
				}
				Field field = fields[type];
				if (field == null)
				{
					continue;
				}
				// The annotation is read again here for its fieldtype, which picks the list
				// handling and nested objects.
				TiFieldAnnotation annotation = field.getAnnotation(TiFieldAnnotation.class);
				if (annotation == null)
				{
					continue;
				}

				Class<?> fieldType = field.getType();
				switch (fieldType.getName())
				{
				case STRING:
					field.set(object, header.getString());
					break;
				case Int:
					field.setInt(object, header.getInt());
					break;
				case INTEGER:
					field.set(object, header.getInt());
					break;
				case Long:
					field.setLong(object, header.getLong());
					break;
				case LONG:
					field.set(object, header.getLong());
					break;
				case BOOLEAN:
					// The header is never null inside this loop, so any header with a value sets
					// true. A missing header leaves the default, which matches getMessage writing
					// a header only for true.
					field.setBoolean(object, header != null ? true : false);
					break;
				case BYTEARRAY:
					field.set(object, header.getValue());
					break;
				// Repeated headers with the same id append to one list. A header with an empty
				// value, which getMessage writes for an empty list, creates the list and adds
				// nothing, so an empty list comes back empty rather than null.
				case ARRAYLIST:
					switch (annotation.fieldtype())
					{
					case IntArray:
					{
						ArrayList<Integer> list = (ArrayList<Integer>) field.get(object);
						if (list == null)
						{
							field.set(object, list = new ArrayList<Integer>());
						}
						if (header.getValue() != null && header.getValue().length > 0)
						{
							list.add(header.getInt());
						}
					}
						break;
					case LongArray:
					{
						ArrayList<Long> list = (ArrayList<Long>) field.get(object);
						if (list == null)
						{
							field.set(object, list = new ArrayList<Long>());
						}
						if (header.getValue() != null && header.getValue().length > 0)
						{
							list.add(header.getLong());
						}
					}
						break;
					case BytesArray:
					{
						ArrayList<byte[]> list = (ArrayList<byte[]>) field.get(object);
						if (list == null)
						{
							field.set(object, list = new ArrayList<byte[]>());
						}
						if (header.getValue() != null && header.getValue().length > 0)
						{
							list.add(header.getValue());
						}
					}
						break;
					case StringArray:
					{
						ArrayList<String> list = (ArrayList<String>) field.get(object);
						if (list == null)
						{
							field.set(object, list = new ArrayList<String>());
						}
						if (header.getValue() != null && header.getValue().length > 0)
						{
							list.add(header.getString());
						}
					}
						break;
					case ObjectArray:
						try
						{
							ArrayList<Object> list = (ArrayList<Object>) field.get(object);
							if (list == null)
							{
								field.set(object, list = new ArrayList<Object>());
							}
							if (header.getValue() != null && header.getValue().length > 0)
							{
								// The element class is the list's type argument, for example Foo
								// for ArrayList<Foo>. Items that fail to parse come back null and
								// are dropped.
								Object itemobj = getObject((Class<?>) ((ParameterizedType) field.getGenericType())
										.getActualTypeArguments()[0], header.getValue());
								if (itemobj != null)
								{
									list.add(itemobj);
								}
							}
						}
						catch (SecurityException e)
						{
							e.printStackTrace();
						}
						break;
					}
					break;
				default:
					if (annotation.fieldtype() == TiFieldAnnotation.TiFieldType.Object)
					{
						// For a non-generic field, getGenericType is its declared class, which is
						// used to parse the nested bytes.
						field.set(object, getObject((Class<?>) field.getGenericType(), header.getValue()));
					}
					break;
				}
			}
			return (E) object;
		}
		catch (Exception exception)
		{
			// Any failure during parsing or reflection, including a bad cast, is logged and the
			// whole result becomes null.
			tracer.Error(exception);
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public static byte[] getBytes(Object object)
	{
		// Uses DEFAULT_MESSAGE_TYPE unless the object's class carries TiClassAnnotation.
		return getMessage(object).toBytes();
	}

	@SuppressWarnings("unchecked")
	public static byte[] getBytes(Object object, byte messageType)
	{
		return getMessage(object, messageType).toBytes();
	}

	@SuppressWarnings("unchecked")
	public static TiMessage getMessage(Object object)
	{
		return getMessage(object, DEFAULT_MESSAGE_TYPE);
	}

	@SuppressWarnings("unchecked")
	public static TiMessage getMessage(Object object, byte messageType)
	{
		if (object == null)
		{
			// A null object gives an empty message of the requested type.
			return new TiMessage(messageType);
		}
		Class<?> clazz = object.getClass();
		Field[] fields;
		String key = clazz.getName();
		fields = _typeBuffer.get(key);
		if (fields == null)
		{
			fields = clazz.getFields();
			Field[] fieldsBuffer = new Field[256];
			for (int ii = 1; ii <= fields.length; ii++)
			{
				TiFieldAnnotation annotation = fields[ii - 1].getAnnotation(TiFieldAnnotation.class);
				if (annotation != null)
				{
					fieldsBuffer[annotation.id() & 0xFF] = fields[ii - 1];
				}
			}
			_typeBuffer.put(key, fields = fieldsBuffer);
		}
		try
		{
			TiClassAnnotation annotation = clazz.getAnnotation(TiClassAnnotation.class);
			TiRequest request;
			if (annotation != null)
			{
				// The class annotation's id sets the request; without it the request uses the given type.
				request = new TiRequest(annotation.id());
			}
			else
			{
				request = new TiRequest(messageType);
			}
			// Fields are visited in slot order, so headers come out sorted by field id rather than
			// in declaration order.
			for (int ii = 0; ii < fields.length; ii++)
			{
				if (fields[ii] == null)
				{
					continue;
				}
				Field field = fields[ii];

				field.setAccessible(true);
				Object obj = field.get(object);
				// Null references are left out. Primitive fields are boxed by get, so they never
				// give null here.
				if (obj == null)
				{
					continue;
				}
				TiFieldAnnotation fieldannotation = field.getAnnotation(TiFieldAnnotation.class);
				if (fieldannotation == null)
				{
					continue;
				}
				Class<?> type = field.getType();
				switch (type.getName())
				{
				case STRING:
					request.addHeader(new TiHeader(fieldannotation.id(), (String) obj));
					break;
				case Int:
					request.addHeader(new TiHeader(fieldannotation.id(), field.getInt(object)));
					break;
				case INTEGER:
					request.addHeader(new TiHeader(fieldannotation.id(), (int) (Integer) obj));
					break;
				case Long:
					request.addHeader(new TiHeader(fieldannotation.id(), field.getLong(object)));
					break;
				case LONG:
					request.addHeader(new TiHeader(fieldannotation.id(), (long) (Long) obj));
					break;
				case BOOLEAN:
					// A false boolean writes no header, and getObject reads a missing header as
					// false.
					if (field.getBoolean(object))
					{
						request.addHeader(new TiHeader(fieldannotation.id(), 1));
					}
					break;
				case BYTEARRAY:
					request.addHeader(new TiHeader(fieldannotation.id(), (byte[]) obj));
					break;
				case ARRAYLIST:
					switch (fieldannotation.fieldtype())
					{
					case IntArray:
					{
						ArrayList<Integer> list = (ArrayList<Integer>) obj;
						if (list.size() == 0)
						{
							// An empty list writes a single header with no value, so getObject can
							// rebuild an empty list. The continue then moves on to the next field.
							request.addHeader(new TiHeader(fieldannotation.id()));
							continue;
						}
						for (int item : list)
						{
							request.addHeader(new TiHeader(fieldannotation.id(), item));
						}
					}
						break;
					case LongArray:
					{
						ArrayList<Long> list = (ArrayList<Long>) obj;
						if (list.size() == 0)
						{
							request.addHeader(new TiHeader(fieldannotation.id()));
							continue;
						}

						for (long item : list)
						{
							request.addHeader(new TiHeader(fieldannotation.id(), item));
						}
					}
						break;
					case BytesArray:
					{
						ArrayList<byte[]> list = (ArrayList<byte[]>) obj;
						if (list.size() == 0)
						{
							request.addHeader(new TiHeader(fieldannotation.id()));
							continue;
						}

						for (byte[] item : list)
						{
							request.addHeader(new TiHeader(fieldannotation.id(), item));
						}
					}
						break;
					case StringArray:
					{
						ArrayList<String> list = (ArrayList<String>) obj;
						if (list.size() == 0)
						{
							request.addHeader(new TiHeader(fieldannotation.id()));
							continue;
						}

						for (String item : list)
						{
							request.addHeader(new TiHeader(fieldannotation.id(), item));
						}
					}
						break;
					case ObjectArray:
					{
						ArrayList<Object> list = (ArrayList<Object>) obj;
						if (list.size() == 0)
						{
							request.addHeader(new TiHeader(fieldannotation.id()));
							continue;
						}
						for (Object item : list)
						{
							// Each item becomes nested message bytes, with its type taken from the
							// item class's annotation or the default of 1.
							request.addHeader(new TiHeader(fieldannotation.id(), getBytes(item)));
						}
					}
						break;
					}
					break;
				default:
					if (fieldannotation.fieldtype() == TiFieldAnnotation.TiFieldType.Object)
					{
						request.addHeader(new TiHeader(fieldannotation.id(), getBytes(obj)));
					}
					break;
				}
			}
			return request;
		}
		catch (Exception exception)
		{
			// A failure drops the partly built request and returns an empty message of the given
			// type instead.
			tracer.Error(exception);
		}
		return new TiMessage(messageType);
	}

	public static Field[] getFields(Class<?> clazz)
	{
		Field[] fields;
		fields = _typeBuffer.get(clazz.getName());
		if (fields == null)
		{
			fields = clazz.getFields();
			Field[] fieldsBuffer = new Field[256];
			for (int ii = 1; ii <= fields.length; ii++)
			{
				TiFieldAnnotation annotation = fields[ii - 1].getAnnotation(TiFieldAnnotation.class);
				if (annotation != null)
				{
					fieldsBuffer[annotation.id() & 0xFF] = fields[ii - 1];
				}
			}
			_typeBuffer.put(clazz.getName(), fields = fieldsBuffer);
		}
		// This returns the cached array itself, so writing into it changes later conversions for
		// that class.
		return fields;
	}

	private static final ConcurrentHashMap<String, Field[]> _typeBuffer = new ConcurrentHashMap<String, Field[]>();

	public static <T> boolean contain(Class<T> clazz)
	{
		// This is true only after getObject, getMessage or getFields has built the table for the
		// class.
		return _typeBuffer.get(clazz.getName()) != null;
	}
}
