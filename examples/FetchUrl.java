import com.elrorio.inet.http.Http;
import com.elrorio.inet.http.HttpRequest;

/**
 * Fetches a URL with Http and prints the status code and the body.
 * Usage: java FetchUrl http://127.0.0.1:8000/
 */
public class FetchUrl {
    public static void main(String[] args) throws Exception {
        Http http = new Http();
        byte[] body = http.send(new HttpRequest(args[0], "GET"));
        System.out.println("Status: " + http.getStatusCode());
        // new String(body) decodes with the platform default charset, whatever charset the
        // response declares.
        System.out.println(new String(body));
    }
}
