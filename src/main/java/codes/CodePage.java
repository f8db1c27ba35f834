package codes;

public class CodePage
{
	public static final int BASE = 0;
	public static final int USER = 1;
	public static final int ACID = 2;
	public static final int ERROR = 255;
	
	public final int idx;
	public final Type type;
	
	enum Type
	{
		NULL,
		UINT16, //codes for base and user pages
		UINT40, //codes for acid pages
		STRING;
		
		/**
		 * Return page index matching this type
		 * @return page index
		 */
		public int getCodePageIdx()
		{
			// NULL gives ERROR (255), an index getName rejects with an exception.
			if(this == UINT16)
				return BASE;
			else if(this == UINT40)
				return ACID;
			else if(this == STRING)
				return USER;
			else
				return ERROR;
		}
	}
	
	public CodePage(int idx, Type type)
	{
		this.idx = idx;
		this.type = type;
	}


	public String getName()
	{
		// Only indices 0 to 2 have names; anything else, ERROR included, throws.
		if(idx == BASE)
			return "BASE_CODES_PAGE";
		else if(idx == USER)
			return "USER_GROUP_CODES_PAGE";
		else if(idx == ACID)
			return "ACID_GROUP_CODES_PAGE";
		else
			throw new IllegalArgumentException("CodePage getName() - invalid page index");
	}
}
