/*
 * Sends one command to a panel through a chain of network calls. createCall first fetches the
 * command template for the command's type and the panel's receptor. buildRequest then fills the
 * template's placeholders from the command's config, and the resulting request is posted. The
 * request returned by that post is followed either by an SMS save or by a plain send, depending on
 * the command's modem setting. setCommand and setPanic must both be called before createCall,
 * because both fields are read there without a null check.
 */
package app.command;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renvatro.android.smartpanicsNG.domain.model.commands.Command;
import com.renvatro.android.smartpanicsNG.domain.model.commands.CommandList;
import com.renvatro.android.smartpanicsNG.domain.model.commands.CommandRequest;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import request.ApiRequest;

import api.CommandApi;
import api.ServiceFactory;

import io.reactivex.Observable;
import io.reactivex.Observable;
import io.reactivex.Scheduler;

public class CommandSender extends ApiRequest<String> {

	private CommandApi api;
	private CommandList panic;
	private Command command;
	private int accountId;

	public CommandSender(Scheduler scheduler, Scheduler scheduler1, int accountId) {
		super(scheduler, scheduler1);
		this.accountId = accountId;
		api = ServiceFactory.getCommandApi();
	}

	// Fills the command template's {placeholders} with values from the command config.
	private CommandRequest buildRequest(JsonObject jsonObject) {

		JsonArray jsonArray = jsonObject.getAsJsonArray("rows");
		// From here on jsonObject is the first template row, which also supplies tcm_iEsCustom
		// further down.
		jsonObject = (JsonObject) jsonArray.get(0);

		String message = jsonObject.get("tcm_cComando").getAsString();

		List<String> placeholders = extractPlaceholders(message);
		
		Gson gson = new Gson();
		
		JsonObject jsonObject1 = gson.fromJson(command.getConfig(), JsonObject.class);

		List<String> values;
		values = new ArrayList<>();

		for (String ph: placeholders){
			// Every placeholder must be a key in the config; a missing key gives null, and
			// getAsString then throws NullPointerException.
			values.add(jsonObject1.get(ph).getAsString());
		}

		Iterator<String> it1 = placeholders.iterator();
		Iterator<String> it2 = values.iterator();

		while(it1.hasNext() && it2.hasNext()) {

			// replace swaps every occurrence, so template "ARM {zone}" with config {"zone":"3"}
			// becomes "ARM 3"; a repeated placeholder is filled on its first pass, and the later
			// pass finds nothing to replace.
			message = message.replace("{" + it1.next() + "}", it2.next());
		}

		CommandRequest request = new CommandRequest();

		request.setCmdIdReceptor(panic.getPanIreceptor());
		request.setCmdIComando(command.getTipo());
		request.setCmdCValores(message);
		request.setCmdCObservaciones(command.getName());
		request.setCmdIdCuenta(accountId);
		request.setCmdIEsCustom(jsonObject.get("tcm_iEsCustom").getAsString());
		request.setCmdAlarmaGenerar(command.getAlarma());

		return request;
	}

	// Collects the names written between braces, in order of appearance.
	private List<String> extractPlaceholders(String str) {
		char[] cadena = str.toCharArray();

		List<String> placeholders = new ArrayList<>();

		boolean placeholder = false;
		String p="";

		for (int i=0; i < cadena.length; i++){
			if(cadena[i]=='{')
				placeholder=true;

			else if(cadena[i]=='}') {
				// A closing brace records whatever has been collected, so a '}' with no opening
				// brace before it adds an empty name.
				placeholder=false;
				placeholders.add(p);
				p="";
			}
			else {
				if(placeholder)
					p+=cadena[i];
			}
		}

		return placeholders;
	}

	@Override
	protected Observable<String> createCall() {
		return api.getCommands(command.getTipo(), panic.getPanIreceptor(), System.currentTimeMillis())
				.flatMap(new Function<JsonObject, Observable<CommandRequest>>() {
					@Override
					public Observable<CommandRequest> apply(JsonObject jsonObject) {

						CommandRequest request = buildRequest(jsonObject);
						return api.sendIpCommand(request, System.currentTimeMillis());
					}
				}).flatMap(new Function<CommandRequest, Observable<String>>() {
					@Override
					public Observable<String> apply(CommandRequest request) {
						Calendar calendar = Calendar.getInstance();

						// A modem value of -1 selects the plain send; any other value saves an SMS
						// using the id of the request returned by the post.
						if(command.getComandoConfig().getModem()!=-1) {

							return api.saveSms(String.valueOf(accountId), String.valueOf(command.getComandoConfig().getModem()),
									command.getComandoConfig().getGenerico(), panic.getPanCsender(), request.getId().toString(),
									System.currentTimeMillis()
							);
						}
						else
							return api.sendCommand(Integer.toString(accountId), calendar.getTimeInMillis());
					}

				});
	}

	public void setCommand(Command command) {
		this.command = command;
	}

	public void setPanic(CommandList panic) {
		this.panic = panic;
	}
}
