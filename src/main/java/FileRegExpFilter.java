import java.io.File;
import java.io.FilenameFilter;

// Simple FilenameFilter implementation using regexps.
public class FileRegExpFilter implements FilenameFilter 
{
	protected String regexp = null;

	// Setup the regexp
	public FileRegExpFilter( String in_regexp ) {
		this.regexp = in_regexp;
	}
	
	// Set a new regexp
	public void setRegExp( String in_regexp ) {
		this.regexp = in_regexp;
	}
	
	// Get the current regexp
	public String getRegExp() {
		return this.regexp;
	}
	
	// FilenameFilter 'accept'
	public boolean accept(File dir, String name) {
		// matches needs the whole file name to fit the pattern, not just part of it.
		return name.matches( this.regexp );
	}
}
